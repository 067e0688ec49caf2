package com.cydator.html;

/**
 * File types that are not HTML pages: requests for them are never injected.
 */
public class FileTypes {
    public static final String[] EXTENSIONS = {
        "js", "css", "json", "xml", "txt", "map", "wasm",
        "png", "jpg", "jpeg", "gif", "webp", "bmp", "ico", "svg",
        "mp3", "ogg", "wav", "m4a", "mp4", "webm",
        "ttf", "otf", "woff", "woff2", "eot",
        "atlas", "plist", "fnt", "skel", "bin", "zip"
    };
}

package com.cydator.html;

// SKELETON
public class FileTypes {
    public static final String[] EXTENSIONS = {};
}

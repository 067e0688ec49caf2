// Plain stand-in of the game platform's translate endpoint (and the server's images) for the tests
// and the example start; it is not the real service. It translates nothing: it checks the request
// the way the protocol describes and sends the picture back.
package com.u2.stub;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.json.JSONException;
import org.json.JSONObject;

final class Translate {
    private static final String SALT = "YOUR_MD5_SALT";
    /** The target languages the SDK's translation float offers. */
    private static final List<String> LANGS = Arrays.asList("en", "cht", "jp", "kor", "vie");
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern PART_NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");

    private Translate() {
    }

    /**
     * The reply to a /translate body: x must be the AES text of a JSON object under the key and iv
     * taken from md5(SALT + y + SALT) with a "lang" of LANGS, and z a non-empty file, which comes
     * back as the "image".
     */
    static JSONObject reply(String contentType, byte[] body) throws JSONException {
        Map<String, byte[]> parts = multipart(contentType, body);
        JSONObject request;
        try {
            String md5 = PlatformServer.md5(SALT + text(parts.get("y")) + SALT);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(md5.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(md5.substring(16, 32).getBytes(StandardCharsets.UTF_8)));
            byte[] plain = cipher.doFinal(Base64.getDecoder().decode(text(parts.get("x")).trim()));
            request = new JSONObject(new String(plain, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return PlatformServer.obj("code", 400, "message", "翻译失败: 参数错误");
        }
        if (!LANGS.contains(request.optString("lang"))) {
            return PlatformServer.obj("code", 400, "message", "翻译失败: 不支持该语言");
        }
        byte[] picture = parts.get("z");
        if (picture == null || picture.length == 0) {
            return PlatformServer.obj("code", 400, "message", "翻译失败: 没有收到图片");
        }
        return PlatformServer.obj("code", 200, "data",
                PlatformServer.obj("image", "data:image/png;base64," + Base64.getEncoder().encodeToString(picture)));
    }

    /** The parts of a multipart/form-data body by name; none when the body is not one. */
    static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        String type = contentType == null ? "" : contentType;
        Matcher boundary = BOUNDARY.matcher(type);
        if (!type.toLowerCase().startsWith("multipart/form-data") || !boundary.find()) {
            return parts;
        }
        // ISO-8859-1 maps each byte to one char and back, so binary parts survive the search.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary.group(1);
        int at = all.indexOf(delimiter);
        while (at >= 0 && !all.startsWith("--", at + delimiter.length())) {
            int start = at + delimiter.length();
            int next = all.indexOf("\r\n" + delimiter, start);
            int headersEnd = all.indexOf("\r\n\r\n", start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            Matcher name = PART_NAME.matcher(all.substring(start, headersEnd));
            if (name.find()) {
                parts.put(name.group(1), all.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1));
            }
            at = next + 2;
        }
        return parts;
    }

    private static String text(byte[] part) {
        return part == null ? "" : new String(part, StandardCharsets.UTF_8);
    }

    /** A PNG of one colour, taken from seed. */
    static byte[] solidPng(int width, int height, int seed) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(seed).getRGB();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}

/*
 * Stand-in for the merchant server (the real one can't be had here): the splash images that
 * CommUtils.getSplashImageUrl asks for, "splash/<width>_<index>.png". Each is a plain placeholder:
 * one solid colour per index, as wide as asked and 16:9 high.
 */
package com.welsalia.stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

final class SplashImages implements RawEndpoint {

    private static final Color[] COLORS = {new Color(0x1E88E5), new Color(0x43A047), new Color(0xFB8C00)};

    static void register(StubServer server) {
        server.routeRaw("splash/", new SplashImages());
    }

    @Override
    public MockResponse handle(String path, RecordedRequest request) {
        String[] parts = path.substring("splash/".length()).replace(".png", "").split("_");
        try {
            int width = Integer.parseInt(parts[0]);
            int index = Integer.parseInt(parts[1]);
            BufferedImage image = new BufferedImage(width, width * 16 / 9, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = image.getGraphics();
            g.setColor(COLORS[(index - 1 + COLORS.length) % COLORS.length]);
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return new MockResponse().setHeader("Content-Type", "image/png")
                    .setBody(new Buffer().write(out.toByteArray()));
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException | IOException e) {
            return new MockResponse().setResponseCode(404);
        }
    }
}

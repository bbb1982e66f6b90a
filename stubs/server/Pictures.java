/* Part of the stand-in server (see Server): the pictures that the server names (the seeds' adverts,
 * team badges, match albums, recommended avatars, video covers), which no real art stands behind.
 * GET pics/PATH answers a small plain placeholder: a 16x16 PNG of one colour that follows from the
 * path (the first three bytes of its MD5), so that pictures differ from one another; a small
 * version (NAME_s.EXT) has the colour of its picture (NAME.EXT). */
package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.imageio.ImageIO;

final class Pictures {

    /** Path under which the pictures are served. */
    static final String PATH = "pics/";

    private static final int SIZE = 16;

    private Pictures() {
    }

    static void install(Server server) {
        server.getUnder(PATH, new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                byte[] md5;
                try {
                    md5 = MessageDigest.getInstance("MD5").digest(
                            call.path.replaceFirst("_s(\\.[^./]*)$", "$1").getBytes(StandardCharsets.UTF_8));
                } catch (GeneralSecurityException e) {
                    throw new IllegalStateException(e);
                }
                int rgb = (md5[0] & 0xff) << 16 | (md5[1] & 0xff) << 8 | md5[2] & 0xff;
                BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
                for (int y = 0; y < SIZE; y++) {
                    for (int x = 0; x < SIZE; x++) {
                        image.setRGB(x, y, rgb);
                    }
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                try {
                    ImageIO.write(image, "png", png);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                return new Server.Raw("image/png", png.toByteArray());
            }
        });
    }
}

package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import okio.Buffer;

/**
 * STAND-IN for the UGC photo files, not the real service: GET /ugc-photos/id/size.jpg (the addresses UgcPhotos
 * answers) gives a placeholder of the photo: its sky, in a colour of its gallery and category, over dark ground.
 */
final class UgcPhotoFiles {

    static void addTo(StandInServer server) {
        server.route("/ugc-photos/*", UgcPhotoFiles::answer);
    }

    static MockResponse answer(RecordedRequest request) throws IOException {
        String id = request.getRequestUrl().pathSegments().get(1);
        for (JsonElement element : StandInData.DATA.getAsJsonArray("photos")) {
            JsonObject photo = element.getAsJsonObject();
            if (photo.get("id").getAsString().equals(id)) {
                BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                g.setColor(sky(photo.get("gallery").getAsString(), photo.get("category").getAsString()));
                g.fillRect(0, 0, 320, 240);
                g.setColor(new Color(0x37474F));
                g.fillRect(0, 180, 320, 60);
                g.dispose();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ImageIO.write(image, "jpg", bytes);
                return new MockResponse().setHeader("Content-Type", "image/jpeg").setBody(new Buffer().write(bytes.toByteArray()));
            }
        }
        return StandInServer.json(404, "{\"error\":\"no such photo\"}");
    }

    private static Color sky(String gallery, String category) {
        if ("night".equals(gallery)) {
            return new Color(0x1A237E);
        }
        switch (category) {
            case "sunny":
                return new Color(0x4FC3F7);
            case "cloudy":
                return new Color(0x90A4AE);
            case "rain":
                return new Color(0x607D8B);
            default:
                return new Color(0x5E35B1);
        }
    }
}

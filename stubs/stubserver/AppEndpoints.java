package stubserver;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

/**
 * Stand-in for the shop's web server: serves the shop's page and its images from stubs/data/page.
 */
class AppEndpoints {

    /** The file named by "name", e.g. /page?name=index.html. */
    static Object page(Map<String, String> query, String body) {
        Path file = StubServer.DATA.resolve("page").resolve(query.getOrDefault("name", "index.html")).normalize();
        if (!file.startsWith(StubServer.DATA.resolve("page")) || !Files.isRegularFile(file)) {
            return StubServer.answer(1, "no such file", null);
        }
        return file;
    }
}

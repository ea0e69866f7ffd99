// Replacement servers for the tests and the start command: the content server and the weather server (both https), started and stopped together.
package com.brinedor.stubserver;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

/** Both servers at once; files are read from stubs/server under the working directory (the project's root). */
public final class StubServers {

    /** Guards nothing: the key store holds only the self-signed test certificate. */
    public static final String PASSWORD = "stubserver";

    private static ContentServer content;
    private static WeatherServer weather;

    private StubServers() {
    }

    public static synchronized void start() throws IOException {
        if (content != null) {
            return;
        }
        Path dir = Paths.get("stubs", "server");
        content = new ContentServer(dir.resolve("server.p12"), PASSWORD, dir.resolve("data"));
        try {
            weather = new WeatherServer(dir.resolve("data/weather/cities.json"), dir.resolve("server.p12"), PASSWORD);
        } catch (IOException | RuntimeException e) {
            stop();
            throw e;
        }
    }

    public static synchronized void stop() {
        if (content != null) {
            content.stop();
            content = null;
        }
        if (weather != null) {
            weather.stop();
            weather = null;
        }
    }
}

package com.brinedor.locker.weather;

import static org.junit.Assert.assertEquals;

import com.brinedor.stubserver.StubServers;

import org.json.JSONObject;
import org.junit.Test;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class WeatherKeyRefusedTest {

    @Test
    public void aRequestWithoutAppidIsRefused() throws Exception {
        StubServers.start();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    "http://api.openweathermap.org/data/2.5/weather?lat=51.5&lon=-0.1&units=metric").openConnection();
            assertEquals(401, connection.getResponseCode());
            try (InputStream in = connection.getErrorStream()) {
                JSONObject error = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                assertEquals(401, error.getInt("cod"));
            }
        } finally {
            StubServers.stop();
        }
    }
}

package it.lannorio.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the app server's remote config (GET /config, read by AdConfigManager.loadRemoteConfig):
 * answers with the JSON object kept in stubs/it/lannorio/stub/remote_config.json, read on each
 * request.
 */
public class ConfigHandler implements HttpHandler {

    public static File configFile() {
        return new File(System.getProperty("user.dir"), "stubs/it/lannorio/stub/remote_config.json");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod())) {
            StubServer.send(exchange, 405, "text/plain", "GET only".getBytes());
            return;
        }
        StubServer.send(exchange, 200, "application/json; charset=utf-8", Files.readAllBytes(configFile().toPath()));
    }
}

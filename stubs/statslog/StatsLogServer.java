// Replacement for the game's stats log server, which is not to be had. It takes
// POST /GameStatsHttpLog/write.jsp with the form body log=<row>, appends the row as one line to the
// file named on its command line, prints it and answers {"line":N}, the row's line number.
// Start: java stubs/statslog/StatsLogServer.java FILE   (listens on 127.0.0.1:5555)
package statslog;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

public class StatsLogServer {

    public static HttpServer start(Path file) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 5555), 0);
        server.createContext("/GameStatsHttpLog/write.jsp", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            int status = 400;
            String answer = "{\"error\":\"expected POST with log=<row>\"}";
            if ("POST".equals(exchange.getRequestMethod()) && body.startsWith("log=")) {
                String row = URLDecoder.decode(body.substring(4), StandardCharsets.UTF_8);
                long line;
                synchronized (StatsLogServer.class) {
                    Files.write(file, (row + "\n").getBytes(StandardCharsets.UTF_8),
                            StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                    try (var lines = Files.lines(file)) {
                        line = lines.count();
                    }
                }
                System.out.println(row);
                status = 200;
                answer = "{\"line\":" + line + "}";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Paths.get(args[0]));
        System.out.println("stats log server on 127.0.0.1:5555, rows go to " + args[0]);
    }
}

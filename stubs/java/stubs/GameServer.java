/*
 * Stand-in for the other-games server, which is not reachable from here. It serves, from a data
 * file (see games.txt for its format):
 *   /highscore?start=N[&q=words]  the total of games (matching all the words) on the first line,
 *                                 then a page of them from N, one a line: name|number|text|image url
 *   /img/NAME.jpg                 the image file NAME.jpg beside the data file, in img/
 * Run: java stubs.GameServer <data file> <port> [page size] [--fail]; with --fail every request
 * gets 503.
 */
package stubs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class GameServer {
    private final List<String[]> games = new ArrayList<String[]>();
    private final File imageDir;
    private final int pageSize;
    private final boolean failing;

    private GameServer(File data, int pageSize, boolean failing) throws IOException {
        for (String line : Files.readAllLines(data.toPath(), java.nio.charset.StandardCharsets.UTF_8)) {
            String[] fields = line.split("\\|");
            if (!line.startsWith("#") && fields.length == 4) {
                games.add(fields);
            }
        }
        this.imageDir = new File(data.getParentFile(), "img");
        this.pageSize = pageSize;
        this.failing = failing;
    }

    /** Serves data on 127.0.0.1:port until the process ends; returns the server. */
    public static HttpServer start(File data, int port, int pageSize, boolean failing) throws IOException {
        final GameServer games = new GameServer(data, pageSize, failing);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", games::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int pageSize = args.length > 2 && !args[2].startsWith("--") ? Integer.parseInt(args[2]) : 5;
        boolean failing = args[args.length - 1].equals("--fail");
        start(new File(args[0]), Integer.parseInt(args[1]), pageSize, failing);
        System.out.println("games served on http://127.0.0.1:" + args[1]);
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> values = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return values;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        int status = 404;
        if (failing) {
            status = 503;
        } else if (path.equals("/highscore")) {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            try {
                body = page(Integer.parseInt(query.get("start")), query.get("q")).getBytes("UTF-8");
                status = 200;
            } catch (NumberFormatException e) {
                status = 400;
            }
        } else if (path.startsWith("/img/") && path.endsWith(".jpg")) {
            File image = new File(imageDir, path.substring(5));
            if (image.getParentFile().equals(imageDir) && image.isFile()) {
                body = Files.readAllBytes(image.toPath());
                status = 200;
            }
        }
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }

    private String page(int start, String words) {
        List<String[]> matching = new ArrayList<String[]>();
        for (String[] game : games) {
            boolean matches = true;
            for (String word : words == null ? new String[0] : words.trim().toLowerCase().split("\\s+")) {
                matches &= game[0].toLowerCase().contains(word);
            }
            if (matches) {
                matching.add(game);
            }
        }
        StringBuilder out = new StringBuilder().append(matching.size()).append('\n');
        for (int i = start; i < matching.size() && i < start + pageSize; i++) {
            String[] game = matching.get(i);
            out.append(game[0]).append('|').append(game[1]).append('|').append(game[2])
                    .append("|/img/").append(game[3]).append(".gif?id=").append(i).append('\n');
        }
        return out.toString();
    }
}

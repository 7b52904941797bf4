/*
 * Stand-in for the app's HTTP API, whose server can't be had here. It listens on 127.0.0.1 at the
 * given port, takes the app's form POSTs to /api1/ and answers each action from what it holds in
 * memory: users, tracking links (pid tracks cid), schedules, gcm ids and reported locations. Users
 * and links may be loaded at start from a plain-text file, one per line:
 *   user <id> <contact> <password> <first name> <last name>
 *   link <pid> <cid> <pending|accepted>
 * Each request is written to the output as one line.
 *
 * Start: java stubs/server/apiserver/ApiServer.java <port> [file]
 */
package apiserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ApiServer {

    static final String[] SCHEDULE = {"startat", "stopat", "frequency", "sun", "mon", "tue", "wed", "thu", "fri", "sat"};

    // Each user, link, schedule and location is a map of its fields
    public static final List<Map<String, String>> users = new ArrayList<>();
    public static final List<Map<String, String>> links = new ArrayList<>();
    public static final List<Map<String, String>> schedules = new ArrayList<>();
    public static final List<Map<String, String>> locations = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : null);
    }

    public static void start(int port, String file) throws IOException {
        load(file);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api1/", exchange -> {
            Map<String, String> params = new LinkedHashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    params.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
                }
            }
            System.out.println("api " + params);
            byte[] answer;
            synchronized (ApiServer.class) {
                answer = answer(params).getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        System.out.println("API stand-in listening on http://127.0.0.1:" + port + "/api1/");
    }

    // Forgets everything, then reads the users and links of file, if one is given
    public static synchronized void load(String file) throws IOException {
        users.clear();
        links.clear();
        schedules.clear();
        locations.clear();
        if (file == null) {
            return;
        }
        for (String line : Files.readAllLines(Paths.get(file))) {
            String[] f = line.trim().split("\\s+");
            if (f[0].equals("user")) {
                users.add(fields("id", f[1], "contact", f[2], "password", f[3], "firstName", f[4], "lastName", f[5]));
            } else if (f[0].equals("link")) {
                links.add(fields("pid", f[1], "cid", f[2], "status", f[3]));
            }
        }
    }

    static String answer(Map<String, String> p) {
        String action = String.valueOf(p.get("action"));
        Map<String, String> user = find(users, "contact", p.get("contact"));
        Map<String, String> link = find(links, "pid", p.get("pid"), "cid", p.get("cid"));
        switch (action) {
            case "getRegistered":
                if (user != null) {
                    return msg("duplicate");
                }
                user = fields("id", String.valueOf(users.stream().mapToInt(held -> Integer.parseInt(held.get("id"))).max().orElse(0) + 1), "password", p.get("password"));
                for (String key : new String[]{"contact", "firstName", "lastName", "email", "address1", "address2", "city", "zipcode", "state", "country"}) {
                    user.put(key, p.get(key));
                }
                users.add(user);
                return json(fields("msg", "success", "id", user.get("id")));
            case "login":
                if (user == null || !user.get("password").equals(p.get("password"))) {
                    return msg("invalid");
                }
                return json(fields("msg", "success", "id", user.get("id"), "name", user.get("firstName") + " " + user.get("lastName"), "isverified", "active"));
            case "forgetpassword":
                if (user == null) {
                    return msg("unknown contact");
                }
                user.put("password", String.format("%06d", new Random().nextInt(1000000)));
                System.out.println("SMS to " + user.get("contact") + ": your new password is " + user.get("password"));
                return msg("success");
            case "changepassword":
                if (user == null) {
                    return msg("unknown contact");
                }
                user.put("password", p.get("password"));
                return msg("success");
            case "updategcm":
                if (user == null) {
                    return msg("unknown contact");
                }
                user.put("gcmid", p.get("gcmid"));
                return msg("success");
            case "synctrackingrequest":
                return people("pid", p.get("pid"), "cid");
            case "synctrackbyrequest":
                return people("cid", p.get("cid"), "pid");
            case "configureschedule":
                if (link == null) {
                    return msg("no such tracking");
                }
                schedules.remove(find(schedules, "pid", p.get("pid"), "cid", p.get("cid")));
                Map<String, String> schedule = fields("pid", p.get("pid"), "cid", p.get("cid"));
                for (String key : SCHEDULE) {
                    schedule.put(key, p.get(key));
                }
                schedules.add(schedule);
                return msg("success");
            case "synctrackingconfiguration":
                return schedules("pid", p.get("pid"), "cid");
            case "synctrackedbyconfiguration":
                return schedules("cid", p.get("cid"), "pid");
            case "updatetrackingstatus":
                if (link == null) {
                    return msg("no such tracking");
                }
                if ("accept".equals(p.get("status"))) {
                    link.put("status", "accepted");
                } else {
                    links.remove(link);
                }
                return msg("success");
            case "canceltracking":
            case "revoketracking":
                if (link == null) {
                    return msg("no such tracking");
                }
                links.remove(link);
                schedules.remove(find(schedules, "pid", p.get("pid"), "cid", p.get("cid")));
                return msg("success");
            case "updatelocation":
            case "ondemandlocation":
                if (find(users, "id", p.get("cid")) == null) {
                    return msg("unknown user");
                }
                locations.add(new LinkedHashMap<>(p));
                return msg("success");
            default:
                return msg("unknown action");
        }
    }

    // The other side of each link where key is id, with its contact and name
    static String people(String key, String id, String other) {
        List<String> rows = new ArrayList<>();
        for (Map<String, String> link : links) {
            Map<String, String> person = find(users, "id", link.get(other));
            if (link.get(key).equals(id) && person != null) {
                rows.add(json(fields(other, person.get("id"), "contact", person.get("contact"), "first_name", person.get("firstName"),
                        "last_name", person.get("lastName"), "status", link.get("status"))));
            }
        }
        return "[" + String.join(",", rows) + "]";
    }

    static String schedules(String key, String id, String other) {
        List<String> rows = new ArrayList<>();
        for (Map<String, String> schedule : schedules) {
            if (schedule.get(key).equals(id)) {
                Map<String, String> row = fields(other, schedule.get(other));
                for (String field : SCHEDULE) {
                    row.put(field, schedule.get(field));
                }
                rows.add(json(row));
            }
        }
        return "[" + String.join(",", rows) + "]";
    }

    // The first map holding all the given key, value pairs, or null
    public static Map<String, String> find(List<Map<String, String>> list, String... keyValues) {
        for (Map<String, String> map : list) {
            boolean match = true;
            for (int i = 0; i < keyValues.length; i += 2) {
                match &= keyValues[i + 1] != null && keyValues[i + 1].equals(map.get(keyValues[i]));
            }
            if (match) {
                return map;
            }
        }
        return null;
    }

    static Map<String, String> fields(String... keyValues) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    static String msg(String msg) {
        return json(fields("msg", msg));
    }

    static String json(Map<String, String> map) {
        StringBuilder out = new StringBuilder("{");
        for (Iterator<Map.Entry<String, String>> it = map.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> e = it.next();
            out.append(quote(e.getKey())).append(':').append(quote(String.valueOf(e.getValue())));
            out.append(it.hasNext() ? "," : "");
        }
        return out.append('}').toString();
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }
}

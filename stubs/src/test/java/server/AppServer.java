// Stand-in for the app's server (MyApplication.MAIN_BASE_URL): a small HTTP server on 127.0.0.1
// that answers the app's POSTs from the files under stubs/data/server and serves those files by GET.
package server;

import com.dalderia.videomaker.animationvideomaker.moviemaker.BuildConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Data folders under {@link #DATA_DIR}: theme/ and sticker/ (pack zips, each with a PNG thumbnail
 * of the same name beside it), title_start/ and title_end/ (img_*_frame_bigN.png with their
 * img_*_frame_smallN.png), music/ (.mp3 files) and more_apps/ (more_apps.json and the logos).
 */
public class AppServer {

    /** Relative to the working directory, which is the project root for mvn runs. */
    public static final File DATA_DIR = new File("stubs/data/server");

    /** version_code of the Get_More_App "update"; above BuildConfig.VERSION_CODE, HomeActivity prompts. */
    public volatile int updateVersionCode = BuildConfig.VERSION_CODE;
    /** status of the Get_More_App "update": "1" new-app panel, "2" hard update, "3" optional dialog. */
    public volatile String updateStatus = "3";
    /** When true, Get_Theme and Get_Sticker answer with an empty "data" list. */
    public volatile boolean emptyStores = false;

    private HttpServer http;

    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    /** "http://127.0.0.1:<port>/", the value for MyApplication.MAIN_BASE_URL. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            readAll(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath().substring(1);
            if ("POST".equals(exchange.getRequestMethod())) {
                JSONObject answer = answer(path);
                if (answer == null) {
                    send(exchange, 404, "text/plain", ("No endpoint " + path).getBytes("UTF-8"));
                } else {
                    send(exchange, 200, "application/json", answer.toString().getBytes("UTF-8"));
                }
            } else {
                File file = new File(DATA_DIR, path);
                if (file.isFile()) {
                    send(exchange, 200, contentType(file.getName()), readAll(new FileInputStream(file)));
                } else {
                    send(exchange, 404, "text/plain", ("No file " + path).getBytes("UTF-8"));
                }
            }
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        } finally {
            exchange.close();
        }
    }

    private JSONObject answer(String endpoint) throws JSONException, IOException {
        switch (endpoint) {
            case "Get_More_App":
                return moreApps();
            case "Get_Theme":
                return packs("theme");
            case "Get_Sticker":
                return packs("sticker");
            case "Get_Music":
                return music();
            case "Get_video_Start_image":
                return titleFrames("title_start");
            case "Get_video_End_image":
                return titleFrames("title_end");
            default:
                return null;
        }
    }

    /** more_apps.json with the update's status and version_code filled in and absolute logo URLs. */
    private JSONObject moreApps() throws JSONException, IOException {
        JSONObject answer = new JSONObject(new String(readAll(new FileInputStream(new File(DATA_DIR, "more_apps/more_apps.json"))), "UTF-8"));
        JSONObject update = answer.getJSONObject("update");
        update.put("status", updateStatus);
        update.put("version_code", String.valueOf(updateVersionCode));
        JSONArray apps = answer.getJSONArray("data");
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            app.put("logo", baseUrl() + urlPath("more_apps", app.getString("logo")));
        }
        return answer;
    }

    /** One item per zip of the folder; thumbnail and assets are paths relative to the base URL. */
    private JSONObject packs(String folder) throws JSONException {
        JSONArray data = new JSONArray();
        if (!emptyStores) {
            for (File zip : files(folder, ".zip")) {
                String title = baseName(zip);
                JSONObject item = new JSONObject();
                item.put("title", title);
                item.put("thumbnail", urlPath(folder, title + ".png"));
                item.put("assets", urlPath(folder, zip.getName()));
                item.put("assets_size", (int) zip.length());
                data.put(item);
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("flag", true);
        answer.put("message", "Success");
        answer.put("data", data);
        return answer;
    }

    /** Each img_*_frame_bigN.png with its img_*_frame_smallN.png, as paths relative to the base URL. */
    private JSONObject titleFrames(String folder) throws JSONException {
        JSONArray data = new JSONArray();
        for (File big : files(folder, ".png")) {
            if (big.getName().contains("_big")) {
                JSONObject item = new JSONObject();
                item.put("big_thumb", urlPath(folder, big.getName()));
                item.put("small_thumb", urlPath(folder, big.getName().replace("_big", "_small")));
                data.put(item);
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("flag", true);
        answer.put("message", "Success");
        answer.put("data", data);
        return answer;
    }

    /** One song per .mp3 file, with an absolute download URL. */
    private JSONObject music() throws JSONException {
        JSONArray data = new JSONArray();
        int id = 1;
        for (File mp3 : files("music", ".mp3")) {
            long seconds = durationMillis(mp3) / 1000;
            JSONObject item = new JSONObject();
            item.put("id", id++);
            item.put("title", baseName(mp3));
            item.put("assets", baseUrl() + urlPath("music", mp3.getName()));
            item.put("assets_size", (int) mp3.length());
            item.put("duration", String.format("%02d:%02d", seconds / 60, seconds % 60));
            data.put(item);
        }
        JSONObject answer = new JSONObject();
        answer.put("flag", "true");
        answer.put("message", "Success");
        answer.put("data", data);
        return answer;
    }

    /** Length of an audio or video file in milliseconds, read with ffprobe; 0 when unknown. */
    public static long durationMillis(File file) {
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "default=noprint_wrappers=1:nokey=1", file.getAbsolutePath()).start();
            String out = new String(readAll(process.getInputStream()), "UTF-8").trim();
            process.waitFor();
            return (long) (Double.parseDouble(out) * 1000);
        } catch (Exception e) {
            return 0;
        }
    }

    private static List<File> files(String folder, String extension) {
        List<File> result = new ArrayList<>();
        File[] list = new File(DATA_DIR, folder).listFiles();
        if (list != null) {
            Arrays.sort(list);
            for (File file : list) {
                if (file.getName().endsWith(extension)) {
                    result.add(file);
                }
            }
        }
        return result;
    }

    private static String baseName(File file) {
        String name = file.getName();
        return name.substring(0, name.lastIndexOf('.'));
    }

    /** "folder/name" with spaces written as %20, so it can go into a URL. */
    private static String urlPath(String folder, String name) {
        return folder + "/" + name.replace(" ", "%20");
    }

    private static String contentType(String name) {
        if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".mp3")) {
            return "audio/mpeg";
        } else if (name.endsWith(".zip")) {
            return "application/zip";
        } else if (name.endsWith(".json")) {
            return "application/json";
        }
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}

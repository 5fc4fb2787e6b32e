/*
 * Stand-in for the audio-language service and the sound packs on the resource host: the
 * audio-language request is answered with the path of a zip built from the sound files held in
 * stubs/data/sound/ (one folder per language), and that zip is served there.
 */
package com.jalnoren.stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SoundEndpoints {

    /** The path of AudioLangApiManager.getAudioLangUrl(). */
    public static final String AUDIO_LANG_PATH = "/api.php/v4/get_audio_app_lang/";
    /** Where the packs lie on the resource host: PACK_PATH + audio version + ".zip". */
    public static final String PACK_PATH = "/sound/";

    /** Built packs by their path. */
    private static final Map<String, byte[]> packs = new ConcurrentHashMap<>();
    private static final AtomicInteger requests = new AtomicInteger();

    static void register(StubServer server) {
        server.handle(AUDIO_LANG_PATH, exchange -> {
            requests.incrementAndGet();
            String version = exchange.params().get("audio_version");
            if (version == null || !version.matches("\\d+")) {
                exchange.json("{\"status\":\"0\",\"data\":null}");
                return;
            }
            String path = PACK_PATH + version + ".zip";
            packs.put(path, buildPack(StubServer.data("sound")));
            exchange.json("{\"status\":\"1\",\"data\":{\"download_url\":\"" + path + "\"}}");
        });
        server.handle(PACK_PATH, exchange -> {
            byte[] pack = packs.get(exchange.path());
            exchange.send(pack == null ? 404 : 200, pack == null ? new byte[0] : pack);
        });
    }

    /** How many audio-language requests were answered. */
    public static int requests() {
        return requests.get();
    }

    /** A zip of every file under folder, named by its path relative to folder (e.g. "fr/snd/..."). */
    static byte[] buildPack(File folder) throws IOException {
        Path base = folder.toPath();
        List<Path> files;
        try (Stream<Path> walk = Files.walk(base)) {
            files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Path file : files) {
                zip.putNextEntry(new ZipEntry(base.relativize(file).toString().replace(File.separatorChar, '/')));
                zip.write(Files.readAllBytes(file));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}

package com.sollador.androidcommons;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves stubs/service's files, and the database built from its SQL, at R.string.serviceURL for
 * the tests, counting the requests a path; settle() runs the app's tasks to their end.
 */
public class StandInService {

    public static final File FOLDER = new File("stubs/service");
    private static final AtomicInteger running = new AtomicInteger();

    public final Map<String, Integer> requests = new ConcurrentHashMap<>();
    private final HttpServer server;

    public StandInService(Context context) throws IOException {
        final File database = buildDatabase(new File(context.getCacheDir(), "served.db"));
        final String databasePath = "/" + context.getString(R.string.database);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1",
                Uri.parse(context.getString(R.string.serviceURL)).getPort()), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.merge(path, 1, Integer::sum);
            File file = path.equals(databasePath) ? database : new File(FOLDER, path);
            if (file.isFile()) {
                exchange.sendResponseHeaders(200, file.length());
                try (OutputStream out = exchange.getResponseBody()) {
                    Files.copy(file.toPath(), out);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Builds the stand-in's database from its SQL into file. */
    public static File buildDatabase(File file) throws IOException {
        file.getParentFile().mkdirs();
        file.delete();
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(file, null);
        for (String statement : new String(Files.readAllBytes(new File(FOLDER, "androidcommons.sql").toPath())).split(";")) {
            if (!statement.trim().isEmpty()) {
                database.execSQL(statement);
            }
        }
        database.close();
        return file;
    }

    /** Runs the app's AsyncTasks on real threads, counted, so that settle() can wait for them. */
    public static void countTasks() {
        ShadowPausedAsyncTask.overrideExecutor(command -> {
            running.incrementAndGet();
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                try {
                    command.run();
                } finally {
                    running.decrementAndGet();
                }
            });
        });
    }

    /** Waits until no counted task runs and the main looper has nothing left to do now. */
    public static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while ((running.get() > 0 || !shadowOf(Looper.getMainLooper()).isIdle()) && System.currentTimeMillis() < end);
    }
}

package com.galrero.stubs.modules;

import com.galrero.stubs.http.PbStubHttpServer;
import com.galrero.tradespeedunit.PbTradeSpeedService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native trade-speed service: the trade server list is the stand-in broker's
 * nodes in stubs/data/tradeserver.json (one node per login type; "${base}" stands for the stand-in
 * HTTP server, which simulated-account opening asks); the chosen node is kept.
 */
@Implements(PbTradeSpeedService.class)
public class ShadowPbTradeSpeedService {
    public static final String DATA_FILE = "stubs/data/tradeserver.json";
    public static final Map<String, Integer> currentNodes = new HashMap<>();

    /** Writes the list, 0-terminated, when it fits; returns its length, -1 when unreadable. */
    @Implementation
    protected int TSP_GetServerFromFile(int bufferLen, byte[] buffer) {
        byte[] text;
        try {
            text = Files.readAllBytes(PbStubHttpServer.findData(DATA_FILE).toPath());
        } catch (IOException e) {
            return -1;
        }
        if (new String(text, StandardCharsets.UTF_8).contains("${base}")) {
            PbStubHttpServer.start();
            text = new String(text, StandardCharsets.UTF_8).replace("${base}", PbStubHttpServer.baseUrl()).getBytes(StandardCharsets.UTF_8);
        }
        if (text.length < bufferLen && text.length < buffer.length) {
            System.arraycopy(text, 0, buffer, 0, text.length);
            buffer[text.length] = 0;
        }
        return text.length;
    }

    @Implementation
    protected int TSP_SetCurrentNode(String loginType, int node) {
        synchronized (currentNodes) {
            currentNodes.put(loginType, node);
        }
        return 0;
    }

    @Implementation
    protected int TSP_SetCurrentNode(String loginType, int node, boolean save) {
        return TSP_SetCurrentNode(loginType, node);
    }
}

package com.jalratra.fanr.tools;

import com.jalratra.server.ReplacementServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Plain main(): starts the replacement server on this machine, points the app at it, and runs {@link AppSession}. */
public final class RunApp {
    public static void main(String[] args) {
        ReplacementServer server = ReplacementServer.start(Integer.getInteger("server.port", 0));
        System.setProperty("fanr.api", server.baseUrl());
        System.setProperty("fanr.wechat.api", server.wechatUrl());
        System.out.println("replacement server at " + server.baseUrl());
        Result result = new JUnitCore().run(AppSession.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

/*
 * Stand-in for the merchant server's settings area (the real server can't be had here): push
 * settings, the logged-in user's details, the notes of a client version, the share content, and,
 * answered as they are, the update file that clientVersionCheck.htm names, the share image and
 * the web pages. Answers are computed from SettingsState and StubState.
 *
 * An update is offered by a test with offerUpdate(server, versionNo, desc, force), or for the
 * README's start with -Dstub.newVersion=3.3.0 (and -Dstub.newVersionForce=true for a forced one).
 */
package com.welsalia.stubserver;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class SettingsEndpoints {

    static final String DOWNLOAD = "download/";
    static final String WEB = "web/";
    private static final Pattern TIME = Pattern.compile("([01]?[0-9]|2[0-3]):[0-5][0-9]");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    public static void register(final StubServer server) {
        final StubState state = server.state();
        final SettingsState settings = state.settings;

        server.route("getPushSet.htm", new Endpoint() {
            @Override
            public void handle(StubCall call) {
                if (LoginEndpoints.needsSession(call)) {
                    return;
                }
                SettingsState.PushSetting p = settings.push(call.user());
                call.ok().put("pushType", p.pushType)
                        .put("announcementPush", p.announcementPush)
                        .put("noticePush", p.noticePush)
                        .put("transactionCompletePush", p.transactionCompletePush)
                        .put("transactionCompleteSoundPush", p.transactionCompleteSoundPush)
                        .put("pushStartTime", p.pushStartTime)
                        .put("pushEndTime", p.pushEndTime);
            }
        });

        // keeps the fields that the request carries; a window that wraps past midnight is kept as given
        server.route("pushSet.htm", new Endpoint() {
            @Override
            public void handle(StubCall call) {
                if (LoginEndpoints.needsSession(call)) {
                    return;
                }
                String type = call.param("pushType");
                String start = call.param("pushStartTime");
                String end = call.param("pushEndTime");
                if ((type != null && !type.matches("[012]"))
                        || (start != null && !TIME.matcher(start).matches())
                        || (end != null && !TIME.matcher(end).matches())
                        || !isSwitch(call.param("transactionCompletePush"))
                        || !isSwitch(call.param("transactionCompleteSoundPush"))
                        || !isSwitch(call.param("announcementPush"))
                        || !isSwitch(call.param("noticePush"))) {
                    call.fail(StubCall.PARAM_ERROR);
                    return;
                }
                SettingsState.PushSetting p = settings.push(call.user());
                synchronized (p) {
                    if (type != null) {
                        p.pushType = type;
                    }
                    if (start != null) {
                        p.pushStartTime = start;
                    }
                    if (end != null) {
                        p.pushEndTime = end;
                    }
                    if (call.param("transactionCompletePush") != null) {
                        p.transactionCompletePush = call.param("transactionCompletePush");
                    }
                    if (call.param("transactionCompleteSoundPush") != null) {
                        p.transactionCompleteSoundPush = call.param("transactionCompleteSoundPush");
                    }
                    if (call.param("announcementPush") != null) {
                        p.announcementPush = call.param("announcementPush");
                    }
                    if (call.param("noticePush") != null) {
                        p.noticePush = call.param("noticePush");
                    }
                }
                call.ok();
            }
        });

        server.route("getUserInfo.htm", new Endpoint() {
            @Override
            public void handle(StubCall call) {
                if (LoginEndpoints.needsSession(call)) {
                    return;
                }
                StubState.User u = call.user();
                call.ok().put("merchantId", u.merchant.merchantId)
                        .put("merchantName", u.merchant.merchantName)
                        .put("merchantType", u.merchant.merchantType)
                        .put("userId", u.userId)
                        .put("position", u.position)
                        .put("mobile", u.mobile)
                        .put("email", u.email)
                        .put("status", u.status)
                        .put("createTime", u.createTime)
                        .put("loginTime", u.loginTime)
                        .put("loginIp", u.loginIp)
                        .put("loginCount", String.valueOf(u.loginCount));
            }
        });

        server.route("shareContent.htm", new Endpoint() {
            @Override
            public void handle(StubCall call) {
                if (LoginEndpoints.needsSession(call)) {
                    return;
                }
                String[] text = settings.shareText.get("zh".equals(call.param("language")) ? "zh" : "en");
                call.ok().put("title", text[0])
                        .put("content", text[1])
                        .put("imgUrl", server.baseUrl() + WEB + "share.png")
                        .put("redirectUrl", server.baseUrl() + WEB + "share.html");
            }
        });

        // The app asks for the notes with its encryption turned off (plain JSON, no session), and
        // reads the reply as plain JSON then; so this one is answered in the form it was asked in.
        server.routeRaw("getVerDiscribe.htm", new RawEndpoint() {
            @Override
            public MockResponse handle(String path, RecordedRequest request) {
                StubCall call;
                String data;
                try {
                    call = server.codec().read(path, request);
                    data = StubCodec.parseForm(request.getBody().clone().readUtf8()).get("reqData");
                } catch (Exception e) {
                    return server.codec().plain(StubCall.PARAM_ERROR);
                }
                String version = call.param("versionNo");
                if (version == null || version.length() == 0) {
                    call.fail(StubCall.PARAM_ERROR);
                } else {
                    call.ok().put("versionDesc", settings.versionNotes.get(version));
                }
                System.out.println("[stub-server] " + path + " -> " + call.status());
                boolean plain = call.session == null && !call.staleSession
                        && data != null && !data.contains("encrytCode");
                if (!plain) {
                    return server.codec().write(call);
                }
                return new MockResponse().setResponseCode(200)
                        .setHeader("Content-Type", "text/plain;charset=UTF-8")
                        .setBody(new Gson().toJson(call.reply()));
            }
        });

        // the update files; a Range request gets its part (206), as a download in parts asks
        server.routeRaw(DOWNLOAD, new RawEndpoint() {
            @Override
            public MockResponse handle(String path, RecordedRequest request) {
                byte[] file = settings.files.get(path.substring(DOWNLOAD.length()));
                if (file == null) {
                    return new MockResponse().setResponseCode(404).setBody("not found: " + path);
                }
                String range = request.getHeader("Range");
                Matcher m = range == null ? null : RANGE.matcher(range.trim());
                if (m == null || !m.matches()) {
                    return new MockResponse().setResponseCode(200)
                            .setHeader("Content-Type", "application/vnd.android.package-archive")
                            .setHeader("Accept-Ranges", "bytes")
                            .setBody(new Buffer().write(file));
                }
                long from = Long.parseLong(m.group(1));
                long to = m.group(2).length() == 0 ? file.length - 1 : Math.min(Long.parseLong(m.group(2)), file.length - 1);
                if (from > to) {
                    return new MockResponse().setResponseCode(416)
                            .setHeader("Content-Range", "bytes */" + file.length);
                }
                return new MockResponse().setResponseCode(206)
                        .setHeader("Content-Type", "application/vnd.android.package-archive")
                        .setHeader("Accept-Ranges", "bytes")
                        .setHeader("Content-Range", "bytes " + from + "-" + to + "/" + file.length)
                        .setBody(new Buffer().write(file, (int) from, (int) (to - from + 1)));
            }
        });

        // the web pages (share target, pages that the home screen opens) and the share image
        server.routeRaw(WEB, new RawEndpoint() {
            @Override
            public MockResponse handle(String path, RecordedRequest request) {
                String name = path.substring(WEB.length());
                if ("share.png".equals(name)) {
                    return new MockResponse().setResponseCode(200)
                            .setHeader("Content-Type", "image/png")
                            .setBody(new Buffer().write(shareImage()));
                }
                String html = settings.pages.get(name);
                if (html == null) {
                    return new MockResponse().setResponseCode(404).setBody("not found: " + path);
                }
                return new MockResponse().setResponseCode(200)
                        .setHeader("Content-Type", "text/html;charset=UTF-8")
                        .setBody(html);
            }
        });
    }

    /** Offers the update named by -Dstub.newVersion (the README's start); called once the server listens. */
    static void offerFromSettings(StubServer server) {
        String version = System.getProperty("stub.newVersion");
        if (version != null && version.trim().length() > 0) {
            offerUpdate(server, version.trim(), "Faster refunds and a new statistics page.",
                    Boolean.getBoolean("stub.newVersionForce"));
        }
    }

    /**
     * Makes clientVersionCheck.htm offer versionNo, with an installation file for it that the
     * stand-in serves under download/. Returns the file's address.
     */
    public static String offerUpdate(StubServer server, String versionNo, String desc, boolean force) {
        String name = "platform-" + versionNo + ".apk";
        server.state().settings.files.put(name, installFile(versionNo));
        server.state().settings.versionNotes.put(versionNo, "<h3>" + versionNo + "</h3><p>" + (desc == null ? "" : desc) + "</p>");
        String url = server.baseUrl() + DOWNLOAD + name;
        server.state().offerVersion(versionNo, desc, url, force);
        System.out.println("[stub-server] offers version " + versionNo + ": " + url + " (" + server.state().settings.files.get(name).length + " bytes)");
        return url;
    }

    /** The address of a page the stand-in serves under web/ (e.g. "activity.html"). */
    public static String pageUrl(StubServer server, String name) {
        return server.baseUrl() + WEB + name;
    }

    private static boolean isSwitch(String v) {
        return v == null || "0".equals(v) || "1".equals(v);
    }

    /** An archive standing for the new version's package: its version and some content. */
    static byte[] installFile(String versionNo) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(("versionName=" + versionNo + "\n").getBytes("UTF-8"));
            zip.closeEntry();
            byte[] content = new byte[256 * 1024];
            new Random(versionNo.hashCode()).nextBytes(content);
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(content);
            zip.closeEntry();
            zip.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] shareImage() {
        try {
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(120, 120, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 120; y++) {
                for (int x = 0; x < 120; x++) {
                    img.setRGB(x, y, (x - 60) * (x - 60) + (y - 60) * (y - 60) < 45 * 45 ? 0xFFFFFF : 0x1E88E5);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

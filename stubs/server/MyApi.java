/* Part of the stand-in server (see Server): the my tab: profile edits, service info, real-name
 * certification (with ID card reading), the account (bound phone, password, WeChat binding),
 * feedback, the user's matches, and uploaded files.
 * - common/service_info.json: the service line and hours from /server/seed_my.json.
 * - user/modify_info.json: a field that is not sent keeps its value (pic, nickname, sex,
 *   birthMonth, height, weight); pid/cid/did are set together when pid or cid is sent (a missing
 *   did then means "no district").
 * - user/cert_info.json, user/certify.json: certStatus 4 = none submitted, 1 = submitted and
 *   waiting for review (nothing the app calls reviews it; passReview is a test's reviewer), 2 = certified,
 *   3 = refused; a new submission is taken only at 3 or 4.
 * - common/ocr_idcard.json: the stand-in reads no pictures, so a well-formed request (picType
 *   "face" or "back", picStr Base64 of a picture) is answered as a failed recognition
 *   (success false, no name or number), which the app treats as "type the fields in".
 * - auth/match_phone.json: 1 = the phone is the signed-in user's, 2 = it is not.
 * - auth/change_phone.json: the old phone must be the user's, the new one free and its verify code
 *   (type 4, as the app sends it) right.
 * - auth/modify_password.json: the phone must be the user's; the password 6 to 12 characters.
 * - auth/bind_wechat.json, auth/unbind_wechat.json: bindings in WechatAccounts (one WeChat account
 *   per user and one user per WeChat account); there is no WeChat behind it, the binding is what
 *   the app sends.
 * - common/feedback.json: kept in memory.
 * - user/my_matchs.json: the match groups the user's teams are enrolled in (Team.matchGroupIds,
 *   names from seed.json).
 * - common/upload_file.json: the file parts of a multipart body are kept in memory and each gets
 *   a URL of this server (GET common/file.json?id=...) that serves the bytes back; the answer is
 *   one string, the URLs joined by commas. */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.uf.beanlibrary.my.CertifiactionInfoBean;
import com.uf.beanlibrary.my.MyMatchBean;
import com.uf.beanlibrary.my.OcrIdCardBean;
import com.uf.beanlibrary.my.ServiceInfoBean;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MyApi {

    static final int CERT_WAITING = 1;
    static final int CERT_DONE = 2;
    static final int CERT_REFUSED = 3;
    static final int CERT_NONE = 4;

    /** Verify code type the app sends for binding a new phone. */
    static final int CODE_CHANGE_PHONE = 4;

    /** Path that serves an uploaded file back (GET, query id). */
    static final String FILE_PATH = "common/file.json";

    /** One user's certification as submitted. */
    static final class Cert {
        String userName;
        int cardType;
        String cardNumber;
        String certPic;
        String userPic;
        int status = CERT_NONE;
    }

    static final class Feedback {
        final String userId;
        final int type;
        final String content;
        final long time = System.currentTimeMillis();

        Feedback(String userId, int type, String content) {
            this.userId = userId;
            this.type = type;
            this.content = content;
        }
    }

    /** An uploaded file. */
    static final class Upload {
        final String contentType;
        final byte[] bytes;

        Upload(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** The my tab's state: by userId. */
    static final class MyState {
        final Map<String, Cert> certs = new HashMap<>();
        final List<Feedback> feedbacks = new ArrayList<>();
        final Map<String, Upload> uploads = new HashMap<>();

        Cert cert(String userId) {
            Cert cert = certs.get(userId);
            return cert == null ? new Cert() : cert;
        }
    }

    private MyApi() {
    }

    static void install(final Server server) {
        final State state = server.state();
        final JsonObject service = seed().getAsJsonObject("service");

        server.post("common/service_info.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                return Beans.make(ServiceInfoBean.class,
                        "tel", service.get("tel").getAsString(),
                        "time", service.get("time").getAsString());
            }
        });

        server.postWithToken("user/modify_info.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                State.User user = call.user;
                String nickname = call.param("nickname");
                if (nickname != null) {
                    nickname = nickname.trim();
                    if (nickname.length() < 2 || nickname.length() > 10) {
                        throw new Server.Fail(Server.BAD_REQUEST, "请输入2-10位昵称");
                    }
                }
                int sex = call.intParam("sex", user.sex);
                if (sex != 0 && sex != 1 && sex != 2) {
                    throw new Server.Fail(Server.BAD_REQUEST, "性别不正确");
                }
                String birthMonth = call.param("birthMonth");
                if (birthMonth != null && !birthMonth.trim().isEmpty() && UserApi.age(birthMonth.trim()) == null) {
                    throw new Server.Fail(Server.BAD_REQUEST, "出生年月格式不正确");
                }
                Integer height = size(call, "height", user.height);
                Integer weight = size(call, "weight", user.weight);
                String pid = call.param("pid");
                String cid = call.param("cid");
                if (pid != null || cid != null) {
                    pid = AuthApi.orEmpty(pid);
                    cid = AuthApi.orEmpty(cid);
                    String did = AuthApi.orEmpty(call.param("did"));
                    checkArea(state, pid);
                    checkArea(state, cid);
                    checkArea(state, did);
                    user.pid = pid;
                    user.cid = cid;
                    user.did = did;
                }
                if (nickname != null) {
                    user.nickname = nickname;
                }
                if (call.param("pic") != null) {
                    user.pic = call.param("pic").trim();
                }
                user.sex = sex;
                if (birthMonth != null) {
                    user.birthMonth = birthMonth.trim();
                }
                user.height = height;
                user.weight = weight;
                return null;
            }
        });

        server.postWithToken("user/cert_info.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                Cert cert = my(state).cert(call.user.userId);
                if (cert.status == CERT_NONE) {
                    return Beans.make(CertifiactionInfoBean.class, "certStatus", CERT_NONE);
                }
                return Beans.make(CertifiactionInfoBean.class,
                        "certStatus", cert.status,
                        "userName", cert.userName,
                        "cardType", cert.cardType,
                        "cardNumber", cert.cardNumber,
                        "certPic", cert.certPic,
                        "userPic", cert.userPic,
                        "certFileId", cert.certPic,
                        "userFileId", cert.userPic);
            }
        });

        // certPic and userPic are what common/upload_file.json answered (the file URLs).
        server.postWithToken("user/certify.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                MyState my = my(state);
                Cert old = my.cert(call.user.userId);
                if (old.status == CERT_WAITING) {
                    throw new Server.Fail(Server.REFUSED, "认证审核中，不可修改");
                }
                if (old.status == CERT_DONE) {
                    throw new Server.Fail(Server.REFUSED, "已完成实名认证");
                }
                Cert cert = new Cert();
                cert.userName = call.required("username");
                cert.cardType = call.intParam("cardType", 0);
                cert.cardNumber = call.required("cardNumber");
                cert.certPic = call.required("certPic");
                cert.userPic = call.required("userPic");
                if (cert.cardType < 1 || cert.cardType > 4) {
                    throw new Server.Fail(Server.BAD_REQUEST, "请选择证件类型");
                }
                if (cert.cardType == 1 && !cert.cardNumber.matches("\\d{15}|\\d{17}[\\dXx]")) {
                    throw new Server.Fail(Server.BAD_REQUEST, "身份号码格式不正确");
                }
                cert.status = CERT_WAITING;
                my.certs.put(call.user.userId, cert);
                return null;
            }
        });

        server.postWithToken("common/ocr_idcard.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                String picType = call.required("picType");
                if (!picType.equals("face") && !picType.equals("back")) {
                    throw new Server.Fail(Server.BAD_REQUEST, "参数picType不正确");
                }
                byte[] picture;
                try {
                    picture = Base64.getMimeDecoder().decode(call.required("picStr"));
                } catch (IllegalArgumentException e) {
                    throw new Server.Fail(Server.BAD_REQUEST, "图片数据不正确");
                }
                if (imageType(picture) == null) {
                    throw new Server.Fail(Server.BAD_REQUEST, "图片数据不正确");
                }
                return Beans.make(OcrIdCardBean.class, "success", false);
            }
        });

        server.postWithToken("common/feedback.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                String content = call.required("content");
                if (content.length() > 200) {
                    throw new Server.Fail(Server.BAD_REQUEST, "反馈内容不能超过200字");
                }
                my(state).feedbacks.add(new Feedback(call.user.userId, call.intParam("type", 0), content));
                return null;
            }
        });

        server.postWithToken("auth/match_phone.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                return call.required("phone").equals(call.user.phone) ? 1 : 2;
            }
        });

        server.postWithToken("auth/change_phone.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                String oldPhone = call.required("oldPhone");
                String phone = call.required("phone");
                if (!oldPhone.equals(call.user.phone)) {
                    throw new Server.Fail(Server.REFUSED, "旧手机号码不正确");
                }
                if (state.userByPhone(phone) != null) {
                    throw new Server.Fail(Server.REFUSED, "手机号码已注册");
                }
                if (!state.codeMatches(phone, CODE_CHANGE_PHONE, call.param("verifyCode"))) {
                    throw new Server.Fail(Server.REFUSED, "验证码错误");
                }
                state.changePhone(call.user, phone);
                state.useCode(phone, CODE_CHANGE_PHONE);
                return null;
            }
        });

        server.postWithToken("auth/modify_password.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                if (!call.required("phone").equals(call.user.phone)) {
                    throw new Server.Fail(Server.REFUSED, "手机号码不正确");
                }
                String pwd = call.required("pwd");
                if (pwd.length() < 6 || pwd.length() > 12) {
                    throw new Server.Fail(Server.BAD_REQUEST, "密码格式不正确");
                }
                call.user.pwd = pwd;
                return null;
            }
        });

        server.postWithToken("auth/bind_wechat.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                String unionId = call.required("unionId");
                WechatAccounts accounts = state.area(WechatAccounts.class);
                AuthApi.checkWechatBinding(accounts, unionId, call.user);
                accounts.bind(unionId, call.user, AuthApi.orEmpty(call.param("unionNickname")), AuthApi.orEmpty(call.param("unionPic")));
                return null;
            }
        });

        server.postWithToken("auth/unbind_wechat.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                if (!state.area(WechatAccounts.class).unbind(call.user.userId)) {
                    throw new Server.Fail(Server.REFUSED, "未绑定微信");
                }
                return null;
            }
        });

        server.postWithToken("user/my_matchs.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                List<MyMatchBean> result = new ArrayList<>();
                for (State.Team team : state.teamsOf(call.user)) {
                    for (String matchGroupId : team.matchGroupIds) {
                        JsonObject group = matchGroup(state, matchGroupId);
                        String name = group == null ? null : group.get("matchGroupName").getAsString();
                        result.add(Beans.make(MyMatchBean.class,
                                "matchGroupId", matchGroupId,
                                "teamId", team.teamId,
                                "matchName", name,
                                "matchGroupName", name));
                    }
                }
                return result;
            }
        });

        // Answered with one string (what uploadFile and filesUpload read): the URL of the one file
        // part, or the URLs of several joined by commas (as team/album_add.json takes photoList).
        server.post("common/upload_file.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                return upload(state, server.url(), call.contentType, call.body);
            }
        });

        server.get(FILE_PATH, new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                Upload upload = file(state, call.param("id"));
                if (upload == null) {
                    throw new Server.Fail(Server.REFUSED, "文件不存在");
                }
                return new Server.Raw(upload.contentType, upload.bytes);
            }
        });
    }

    static MyState my(State state) {
        return state.area(MyState.class);
    }

    /** The user's certification status (CERT_*). */
    static int certStatus(State state, State.User user) {
        return my(state).cert(user.userId).status;
    }

    /**
     * The operator's review of a submitted certification (no call of the app reviews one): for a
     * test's own call, as a reviewer would pass it.
     */
    public static void passReview(State state, String userId) {
        Cert cert = my(state).certs.get(userId);
        if (cert == null || cert.status != CERT_WAITING) {
            throw new Server.Fail(Server.REFUSED, "没有待审核的认证");
        }
        cert.status = CERT_DONE;
    }

    /** The real name of a submitted certification, or null. */
    static String certName(State state, State.User user) {
        return my(state).cert(user.userId).userName;
    }

    /**
     * Keeps the file parts of a multipart/form-data body; answers the URL of the one file, or the
     * URLs of several joined by commas. baseUrl is this server's, e.g. "http://127.0.0.1:40123/".
     */
    static String upload(State state, String baseUrl, String contentType, byte[] body) {
        String boundary = boundary(contentType);
        if (boundary == null || body == null) {
            throw new Server.Fail(Server.BAD_REQUEST, "缺少文件");
        }
        List<String> urls = new ArrayList<>();
        for (byte[] part : parts(body, boundary)) {
            int end = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
            if (end < 0) {
                continue;
            }
            String headers = new String(part, 0, end, StandardCharsets.UTF_8).toLowerCase();
            if (!headers.contains("filename=")) {
                continue;
            }
            byte[] bytes = Arrays.copyOfRange(part, end + 4, part.length);
            if (bytes.length == 0) {
                continue;
            }
            String type = imageType(bytes);
            String id = state.newId();
            my(state).uploads.put(id, new Upload(type == null ? "application/octet-stream" : type, bytes));
            urls.add(baseUrl + FILE_PATH + "?id=" + id);
        }
        if (urls.isEmpty()) {
            throw new Server.Fail(Server.BAD_REQUEST, "缺少文件");
        }
        return String.join(",", urls);
    }

    /** An uploaded file by id, or null. */
    static Upload file(State state, String id) {
        return id == null ? null : my(state).uploads.get(id);
    }

    private static String boundary(String contentType) {
        if (contentType == null || !contentType.toLowerCase().startsWith("multipart/form-data")) {
            return null;
        }
        for (String piece : contentType.split(";")) {
            piece = piece.trim();
            if (piece.toLowerCase().startsWith("boundary=")) {
                String value = piece.substring("boundary=".length());
                return value.startsWith("\"") && value.endsWith("\"") ? value.substring(1, value.length() - 1) : value;
            }
        }
        return null;
    }

    /** The parts between the boundary lines (each: headers, blank line, content). */
    private static List<byte[]> parts(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<byte[]> parts = new ArrayList<>();
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int end = next - 2;
            if (end > start) {
                parts.add(Arrays.copyOfRange(body, start, end));
            }
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** "image/png", "image/jpeg", "image/gif", "image/webp" by the leading bytes, else null. */
    static String imageType(byte[] bytes) {
        if (bytes.length >= 8 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G') {
            return "image/png";
        }
        if (bytes.length >= 3 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8 && (bytes[2] & 0xff) == 0xff) {
            return "image/jpeg";
        }
        if (bytes.length >= 6 && bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F') {
            return "image/gif";
        }
        if (bytes.length >= 12 && bytes[0] == 'R' && bytes[1] == 'I' && bytes[2] == 'F' && bytes[3] == 'F'
                && bytes[8] == 'W' && bytes[9] == 'E' && bytes[10] == 'B' && bytes[11] == 'P') {
            return "image/webp";
        }
        return null;
    }

    private static JsonObject matchGroup(State state, String matchGroupId) {
        for (JsonElement element : state.seedArray("matchGroups")) {
            JsonObject group = element.getAsJsonObject();
            if (group.get("matchGroupId").getAsString().equals(matchGroupId)) {
                return group;
            }
        }
        return null;
    }

    /** A height or weight field: missing keeps def, else a whole number 0..300. */
    private static Integer size(Server.Call call, String name, Integer def) {
        if (call.param(name) == null) {
            return def;
        }
        int value = call.intParam(name, 0);
        if (value < 0 || value > 300) {
            throw new Server.Fail(Server.BAD_REQUEST, "参数" + name + "不正确");
        }
        return value;
    }

    private static void checkArea(State state, String id) {
        if (!id.isEmpty() && state.areaName(id) == null) {
            throw new Server.Fail(Server.BAD_REQUEST, "地区不存在");
        }
    }

    private static JsonObject seed() {
        InputStream in = Server.class.getResourceAsStream("/server/seed_my.json");
        if (in == null) {
            throw new IllegalStateException("/server/seed_my.json is not on the class path");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

package labor.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the app's jobs rest on, checked through HTTP against the stand-in backend started in-process. */
public class LaborServerTest {
    private LaborServer server;
    private String base;

    @Before
    public void start() throws IOException {
        server = new LaborServer(new File("stubs/server/seed.json"));
        base = "http://127.0.0.1:" + server.start(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void registerThenLoginChecksThePassword() throws IOException {
        assertEquals("200", status(call("LoginApi/memberRegister", null, "userName", "13912345678", "passWord", "secret",
                "deviceNo", "d", "platf", "android", "invitationPhone", "")));
        assertEquals("300", status(call("LoginApi/memberRegister", null, "userName", "13912345678", "passWord", "x")));
        assertEquals("300", status(call("LoginApi/login", null, "userName", "13912345678", "passWord", "wrong")));
        JsonObject ok = call("LoginApi/login", null, "userName", "13912345678", "passWord", "secret");
        assertEquals("200", status(ok));
        assertEquals("13912345678", ok.getAsJsonObject("result").get("userName").getAsString());
        assertEquals("0", ok.getAsJsonObject("result").get("ifPerfect").getAsString());
        assertFalse(ok.getAsJsonObject("result").get("token").getAsString().isEmpty());
    }

    @Test
    public void sendCodeRefusesATakenPhoneForRegisterAndAnUnknownOneForReset() throws IOException {
        assertEquals("300", status(call("LoginApi/sendCode", null, "userName", "13800000001", "type", "1")));
        assertEquals("300", status(call("LoginApi/sendCode", null, "userName", "13912345678", "type", "2")));
        assertTrue(call("LoginApi/sendCode", null, "userName", "13912345678", "type", "1").get("result").getAsString().matches("\\d{6}"));
    }

    @Test
    public void missingOrBadTokenIsRefused() throws IOException {
        for (String path : Arrays.asList("MemberUser/queryMyData", "MemberUser/getUserData", "PersonInfo/sPerson",
                "BusProject/iProject", "SysMessage/personStationMessage")) {
            assertEquals(path, "300", status(call(path, null)));
            assertEquals(path, "300", status(call(path, "no-such-token")));
        }
        assertEquals("200", status(call("MemberUser/queryMyData", login("13800000001"))));
    }

    @Test
    public void talentsArePagedWithinTheAreaAndItsDistricts() throws IOException {
        // seed: 12 talents in 合肥市 340100 and its districts, one in 淮南, one in 北京
        assertEquals(10, ids(call("PersonInfo/sPersonInfo", null, "parentid", "340100", "parameter", "", "page", "1", "limit", "10")).size());
        assertEquals(Arrays.asList("2", "1"), ids(call("PersonInfo/sPersonInfo", null, "parentid", "340100", "parameter", "", "page", "2", "limit", "10")));
        assertEquals(0, ids(call("PersonInfo/sPersonInfo", null, "parentid", "340100", "parameter", "", "page", "3", "limit", "10")).size());
        assertEquals(Arrays.asList("8", "6", "1"), ids(call("PersonInfo/sPersonInfo", null, "parentid", "340104", "parameter", "", "page", "1", "limit", "10")));
    }

    @Test
    public void talentsNarrowToAKind() throws IOException {
        assertEquals(Arrays.asList("12", "1"), ids(call("PersonInfo/sPersonInfo", null, "parentid", "340100", "parameter", "111", "page", "1", "limit", "10")));
    }

    @Test
    public void deleteRefusesAnotherUsersEntry() throws IOException {
        String mine = login("13800000005"), other = login("13800000001");
        String id = call("PersonInfo/iPersonInfo", mine, "title", "人才发布", "parentid", "340104", "address", "安徽省合肥市蜀山区",
                "personTypeId", "121", "userName", "小五", "tel", "13800000005", "introduce", "")
                .getAsJsonObject("result").get("id").getAsString();
        assertEquals("300", status(call("PersonInfo/dPersonInfo", other, "id", id)));
        assertTrue(ids(call("PersonInfo/sPersonInfo", null, "parentid", "340104", "parameter", "121", "page", "1", "limit", "10")).contains(id));
        assertEquals("200", status(call("PersonInfo/dPersonInfo", mine, "id", id)));
        assertFalse(ids(call("PersonInfo/sPersonInfo", null, "parentid", "340104", "parameter", "", "page", "1", "limit", "10")).contains(id));
        assertEquals("300", status(call("BusProject/dProject", other, "id", "2")));
    }

    @Test
    public void projectStaysUnlistedUntilMarkedPaid() throws IOException {
        String token = login("13800000001");
        JsonObject order = call("BusProject/iProject", token, "title", "新项目", "parentid", "340104", "address", "安徽省合肥市蜀山区",
                "personTypeId", "111", "content", "因项目需要,现需要木工2个人", "introduce", "", "userName", "老王", "tel", "1");
        String prepayId = order.getAsJsonObject("result").get("prepayId").getAsString();
        String[] area = {"parentid", "340104", "parameter", "111", "page", "1", "limit", "10"};
        assertFalse(col(call("BusProject/sProject", null, area), "title").contains("新项目"));
        assertFalse(col(call("BusProject/sPerson", token, "page", "1", "limit", "100"), "title").contains("新项目"));

        assertTrue(server.markPaid(prepayId));
        assertEquals("新项目", col(call("BusProject/sProject", null, area), "title").get(0));
        assertTrue(col(call("BusProject/sPerson", token, "page", "1", "limit", "100"), "title").contains("新项目"));
        assertFalse(server.markPaid(prepayId));
    }

    @Test
    public void profileFromMultipartIsStoredWithItsAvatar() throws IOException {
        String token = login("13800000005");
        byte[] avatar = {(byte) 0xff, (byte) 0xd8, 13, 10, 45, 45, 0, 1, 2};
        String b = "BOUNDARY";
        StringBuilder text = new StringBuilder();
        String[] fields = {"realName", "点工", "gender", "2", "age", "33", "workyear", "一年左右", "introduce", "",
                "parentid", "340104", "nickName", "小五", "personTypeId", "121", "areaId", "340104"};
        for (int i = 0; i < fields.length; i += 2)
            text.append("--").append(b).append("\r\nContent-Disposition: form-data; name=\"").append(fields[i])
                    .append("\"\r\n\r\n").append(fields[i + 1]).append("\r\n");
        text.append("--").append(b).append("\r\nContent-Disposition: form-data; name=\"image\"; filename=\"1.jpg\"\r\n")
                .append("Content-Type: image/png\r\n\r\n");
        byte[] head = text.toString().getBytes(StandardCharsets.UTF_8), tail = ("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8);
        byte[] body = new byte[head.length + avatar.length + tail.length];
        System.arraycopy(head, 0, body, 0, head.length);
        System.arraycopy(avatar, 0, body, head.length, avatar.length);
        System.arraycopy(tail, 0, body, head.length + avatar.length, tail.length);
        assertEquals("200", status(post("MemberUser/perfectInformation", token, "multipart/form-data; boundary=" + b, body)));

        JsonObject user = call("MemberUser/getUserData", token).getAsJsonObject("result");
        assertEquals("1", user.get("ifPerfect").getAsString());
        assertEquals("小五", user.get("nickName").getAsString());
        assertEquals("121", user.getAsJsonArray("workList").get(0).getAsJsonObject().get("id").getAsString());
        try (InputStream in = new URL(user.get("headUrl").getAsString()).openStream()) {
            assertArrayEquals(avatar, Req.readAll(in));
        }
    }

    // ---- helpers ----

    private String login(String phone) throws IOException {
        return call("LoginApi/login", null, "userName", phone, "passWord", "123456").getAsJsonObject("result").get("token").getAsString();
    }

    private JsonObject call(String path, String token, String... kv) throws IOException {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2)
            form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        return post(path, token, "application/x-www-form-urlencoded", form.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject post(String path, String token, String type, byte[] body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(base + "/labor/api/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        if (token != null) c.setRequestProperty("token", token);
        try (OutputStream out = c.getOutputStream()) { out.write(body); }
        try (InputStreamReader r = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    private static String status(JsonObject reply) {
        return reply.get("status").getAsString();
    }

    private static List<String> ids(JsonObject reply) {
        return col(reply, "id");
    }

    private static List<String> col(JsonObject reply, String key) {
        List<String> values = new ArrayList<>();
        for (JsonElement e : reply.getAsJsonArray("result")) values.add(e.getAsJsonObject().get(key).getAsString());
        return values;
    }
}

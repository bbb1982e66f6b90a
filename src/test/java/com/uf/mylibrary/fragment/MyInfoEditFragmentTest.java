/*
 * Tests editing the user's profile, opened from the user card on the my tab, against the test
 * server. Each test registers a user with a known nickname, opens the edit screen, types into its
 * fields, uses the gender and area dialogs and then saves. Results are checked on the card and in
 * the server's profile. The avatar test feeds a generated PNG through the fragment's takeSuccess,
 * as the picker library would, and compares the uploaded bytes with the file's. Refusals are
 * checked in the order the screen validates them: nickname, nickname length, height, then weight.
 */
package com.uf.mylibrary.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.uf.mylibrary.R;
import com.uf.ufball.AppTest;
import com.uf.ufball.AppServer;
import com.uf.ufball.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** Editing the profile from the my tab's card: the fields, the pickers, the avatar upload, the checks. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoEditFragmentTest extends AppTest {
    private static final String PWD = "my12345";

    /** Signs in a new user, opens the my tab and its edit screen. */
    private static Activity openEdit(String phone, String nickname) throws Exception {
        AppServer.register(phone, PWD, nickname);
        AppServer.signIn(phone, PWD);
        Activity activity = MyTab.open();
        // Clicking the card's user_info_view opens the edit screen.
        Screen.click(MyTab.shown(activity, MyLazyFragment.class).getView().findViewById(R.id.user_info_view));
        MyTab.await(activity, MyInfoEditFragment.class);
        return activity;
    }

    /**
     * Only sets the text; nothing reaches the server until 保存 is clicked.
     */
    private static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void savedEditsReachTheServerAndTheCard() throws Exception {
        Activity activity = openEdit("13740002000", "旧昵称");
        View edit = MyTab.shown(activity, MyInfoEditFragment.class).getView();
        // The field starts out with the registered nickname.
        assertEquals("旧昵称", ((EditText) edit.findViewById(R.id.user_name_input)).getText().toString());
        type(edit, R.id.user_name_input, "新昵称");
        MyTab.click(edit, "性别");
        MyTab.click(MyTab.dialog(), "女");
        // the area picker is built from the app's assets; its first entries are taken as they are
        final MyInfoEditFragment screen = MyTab.shown(activity, MyInfoEditFragment.class);
        // selectedView stays null until the area data has been read off the main thread, and
        // clicking 所在地区 before then would leave no picker to show. The private field is therefore
        // polled through reflection.
        final java.lang.reflect.Field picker = MyInfoEditFragment.class.getDeclaredField("selectedView");
        picker.setAccessible(true);
        Screen.waitFor("the area picker (read from the assets off the main thread)", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return picker.get(screen) != null;
            }
        });
        MyTab.click(edit, "所在地区");
        // Confirming without scrolling keeps the first province and city.
        MyTab.click(MyTab.dialog(), "确定");
        // The edit screen separates province and city with a space, while the card below shows
        // them joined.
        assertEquals("广东省 广州市", Screen.text(edit, R.id.user_area));
        type(edit, R.id.user_height, "180");
        type(edit, R.id.user_weight, "75");
        MyTab.click(edit, "保存");

        Screen.waitForToast("修改成功");
        MyTab.gone(activity, MyInfoEditFragment.class);
        View card = MyTab.shown(activity, MyLazyFragment.class).getView();
        MyTab.awaitText(card, R.id.user_name, "新昵称");
        assertEquals("女", Screen.text(card, R.id.user_gender));
        assertEquals("广东省广州市", Screen.text(card, R.id.user_area));
        JsonObject profile = AppServer.call("user/profile.json", "token", com.uf.basiclibrary.http.token.UFToken.getToken());
        assertEquals(180, profile.get("height").getAsInt());
        assertEquals(75, profile.get("weight").getAsInt());
        // The chosen area reaches the server as its code.
        assertEquals("440100", profile.get("cid").getAsString());
    }

    @Test
    public void aPickedAvatarIsUploadedAndSavedAsThePicture() throws Exception {
        Activity activity = openEdit("13740002100", "换头像");
        MyInfoEditFragment edit = MyTab.shown(activity, MyInfoEditFragment.class);
        Screen.click(edit.getView().findViewById(R.id.user_icon));
        MyTab.click(MyTab.dialog(), "从相册选择");
        // what the picker library hands back for a picked (and compressed) picture
        File picture = png("avatar", 0xff3366cc);
        TImage image = TImage.of(picture.getPath());
        image.setCompressPath(picture.getPath());
        edit.takeSuccess(TResult.of(image));
        // Height and weight are filled in because saving refuses empty fields, as the next test
        // shows.
        type(edit.getView(), R.id.user_height, "170");
        type(edit.getView(), R.id.user_weight, "60");
        MyTab.click(edit.getView(), "保存");

        Screen.waitForToast("修改成功");
        String pic = AppServer.call("user/profile.json", "token", com.uf.basiclibrary.http.token.UFToken.getToken())
                .get("pic").getAsString();
        // The uploaded picture must match the picked file byte for byte, so nothing recompresses
        // it on the way.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), get(pic));
    }

    @Test
    public void invalidFieldsAreRefusedOnTheScreen() throws Exception {
        Activity activity = openEdit("13740002200", "校验");
        View edit = MyTab.shown(activity, MyInfoEditFragment.class).getView();
        type(edit, R.id.user_name_input, "");
        MyTab.click(edit, "保存");
        Screen.waitForToast("请输入昵称");
        // A one-character nickname breaks the 2-10 length rule.
        type(edit, R.id.user_name_input, "名");
        MyTab.click(edit, "保存");
        Screen.waitForToast("请输入2-10位昵称");
        type(edit, R.id.user_name_input, "校验改");
        // 301 is refused as a height, while 170 in the next step passes.
        type(edit, R.id.user_height, "301");
        MyTab.click(edit, "保存");
        Screen.waitForToast("输入正确的身高");
        type(edit, R.id.user_height, "170");
        type(edit, R.id.user_weight, "");
        MyTab.click(edit, "保存");
        Screen.waitForToast("请输入体重");

        assertTrue(edit.isShown());
        // The server still holds the registered nickname, so none of the refused saves reached it.
        assertEquals("校验", AppServer.call("user/profile.json", "token", com.uf.basiclibrary.http.token.UFToken.getToken())
                .get("nickname").getAsString());
    }

    private static File png(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = File.createTempFile(name, ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop; with a 4096-byte
            // buffer a read never returns 0 early.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}

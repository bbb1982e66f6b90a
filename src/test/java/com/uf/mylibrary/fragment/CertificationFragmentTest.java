/*
 * Covers real-name certification opened from the cert_status label on the my tab, against the test
 * server. Photos do not come from a real gallery: pickPhoto writes a solid PNG of a chosen size,
 * hands it to the fragment's takeSuccess, the callback the picker library answers with, and then
 * waits until the matching picture view shows. Tests fill the form, pick the card type from a
 * dialog, submit and confirm. They then read the certification record back from the server and
 * download the uploaded photos to check their sizes. Other tests check the order of the form's
 * refusals and the locked view of a submission already under review.
 */
package com.uf.mylibrary.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

/** Real-name certification from the my tab's label: the status shown, the submission with two photos, the checks. */
@RunWith(RobolectricTestRunner.class)
public class CertificationFragmentTest extends AppTest {
    private static final String PWD = "my12345";

    /** Signs in a new user, opens the my tab and the certification screen from its label. */
    private static Activity openCertification(String phone) throws Exception {
        AppServer.register(phone, PWD, "认证用户");
        AppServer.signIn(phone, PWD);
        Activity activity = MyTab.open();
        Screen.click(MyTab.shown(activity, MyLazyFragment.class).getView().findViewById(R.id.cert_status));
        CertificationFragment screen = MyTab.await(activity, CertificationFragment.class);
        // Waiting for 未认证 makes sure the fragment has loaded the user's status before the form is
        // used.
        MyTab.awaitText(screen.getView(), R.id.check_status, "未认证");
        return activity;
    }

    /** Picks a photo for the slot with this tip text as the picker library answers a gallery pick. */
    private static void pickPhoto(CertificationFragment screen, String slot, int width, int height) throws Exception {
        // The slot is found by its tip text and opens a source dialog, where the gallery entry is
        // chosen.
        MyTab.click(screen.getView(), slot);
        MyTab.click(MyTab.dialog(), "从相册选择");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        // The bitmap is written as a lossless PNG to a temporary file. The same path is set as
        // both the original and the compressed path, so whichever one the fragment reads, it gets
        // this file.
        File file = File.createTempFile("cert", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TImage image = TImage.of(file.getPath());
        image.setCompressPath(file.getPath());
        screen.takeSuccess(TResult.of(image));
        // Only the front-of-card slot maps to card_pic; every other slot text maps to photo_pic.
        final View picture = screen.getView().findViewById(slot.equals("上传证件正面照") ? R.id.card_pic : R.id.photo_pic);
        // The picture view becomes visible only after processing finishes, so it is polled instead
        // of checked once.
        Screen.waitFor("the picked photo (the card's watermarked off the main thread)", new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return picture.isShown();
            }
        });
    }

    @Test
    public void submittingBothPhotosPutsTheCertificationInReview() throws Exception {
        Activity activity = openCertification("13740003000");
        CertificationFragment screen = MyTab.shown(activity, CertificationFragment.class);
        View form = screen.getView();
        // The card photo is 90 by 60 and the hand-held one 60 by 60, so the downloaded sizes below
        // show which file is which.
        pickPhoto(screen, "上传证件正面照", 90, 60);
        pickPhoto(screen, "上传手持证件照", 60, 60);
        ((EditText) form.findViewById(R.id.username)).setText("张三");
        MyTab.click(form, "证件类型");
        // Confirming the type dialog without scrolling takes its first entry, which shows as 身份证.
        MyTab.click(MyTab.dialog(), "确定");
        assertEquals("身份证", Screen.text(form, R.id.cardType));
        ((EditText) form.findViewById(R.id.cardNo)).setText("11010519491231002X");
        MyTab.click(form, "提交");
        // A confirmation dialog comes first, because the form cannot be edited while it is under
        // review.
        MyTab.click(MyTab.dialogWith("审核期间将不可修改，请确认填写信息无误"), "确定");

        MyTab.gone(activity, CertificationFragment.class);
        // The label on the my tab switches to 认证中 after the screen closes.
        MyTab.awaitText(MyTab.shown(activity, MyLazyFragment.class).getView(), R.id.cert_status, "认证中");
        JsonObject cert = AppServer.call("user/cert_info.json", "token", com.uf.basiclibrary.http.token.UFToken.getToken());
        // The server reports certStatus 1 for the submitted record.
        assertEquals(1, cert.get("certStatus").getAsInt());
        assertEquals("张三", cert.get("userName").getAsString());
        assertEquals("11010519491231002X", cert.get("cardNumber").getAsString());
        // the card photo went up watermarked (same size as picked), the hand-held photo as picked
        Bitmap card = BitmapFactory.decodeStream(new URL(cert.get("certPic").getAsString()).openStream());
        // A width of 90 after watermarking shows that the card image keeps its picked size.
        assertEquals(90, card.getWidth());
        Bitmap hand = BitmapFactory.decodeStream(new URL(cert.get("userPic").getAsString()).openStream());
        assertEquals(60, hand.getHeight());
    }

    @Test
    public void missingPhotosAndAWrongIdNumberAreRefused() throws Exception {
        Activity activity = openCertification("13740003100");
        CertificationFragment screen = MyTab.shown(activity, CertificationFragment.class);
        View form = screen.getView();
        ((EditText) form.findViewById(R.id.username)).setText("李四");
        // The checks run in order: the card photo first, then the hand-held photo, then the ID
        // number, and each is refused with its own toast.
        MyTab.click(form, "提交");
        Screen.waitForToast("请选择证件照片");
        pickPhoto(screen, "上传证件正面照", 90, 60);
        MyTab.click(form, "提交");
        Screen.waitForToast("请选择免冠照片");
        pickPhoto(screen, "上传手持证件照", 60, 60);
        MyTab.click(form, "证件类型");
        MyTab.click(MyTab.dialog(), "确定");
        ((EditText) form.findViewById(R.id.cardNo)).setText("110105194912310021");
        MyTab.click(form, "提交");
        Screen.waitForToast("身份号码格式不正确");

        assertTrue(form.isShown());
        // Nothing was submitted, so the server still reports status 4 for the user.
        assertEquals(4, AppServer.call("user/cert_info.json", "token", com.uf.basiclibrary.http.token.UFToken.getToken())
                .get("certStatus").getAsInt());
    }

    @Test
    public void aCertificationInReviewIsShownLocked() throws Exception {
        AppServer.register("13740003200", PWD, "审核中");
        String token = AppServer.signIn("13740003200", PWD);
        // The submission is made directly on the server, so the app first sees the user already
        // under review.
        AppServer.call("user/certify.json", "token", token, "username", "王五", "cardType", "2", "cardNumber", "G7654321",
                "certPic", "http://img.example/card.png", "userPic", "http://img.example/hand.png");
        Activity activity = MyTab.open();
        View label = MyTab.shown(activity, MyLazyFragment.class).getView().findViewById(R.id.cert_status);
        assertEquals("认证中", ((android.widget.TextView) label).getText().toString());
        Screen.click(label);
        View form = MyTab.await(activity, CertificationFragment.class).getView();
        MyTab.awaitText(form, R.id.check_status, "认证中");
        assertEquals("王五", Screen.text(form, R.id.username));
        // Card type 2 is shown as 护照.
        assertEquals("护照", Screen.text(form, R.id.cardType));
        assertEquals("G7654321", Screen.text(form, R.id.cardNo));
        // Under review, the submit button is hidden and the fields are disabled.
        assertFalse(form.findViewById(R.id.submit).isShown());
        assertFalse(form.findViewById(R.id.username).isEnabled());
    }
}

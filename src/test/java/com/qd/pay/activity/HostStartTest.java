package com.qd.pay.activity;

import static com.qd.pay.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * From the launcher: the version check opens the H5 host, which (once the policy is agreed to)
 * fetches the module the gateway releases and loads it; after the merchant signs in and the page
 * reports it is ready, the page is what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class HostStartTest {

    private HostRun run;

    @Before
    public void start() throws Exception {
        run = new HostRun();
    }

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void afterSignInTheHostShowsTheModuleFromTheGateway() throws Exception {
        Activity loading = Robolectric.buildActivity(LoadingPageActivity.class).setup().get();
        await(() -> shadowOf(loading).peekNextStartedActivity() != null);
        Intent next = shadowOf(loading).getNextStartedActivity();
        assertEquals(NewWebViewHostActivity.class.getName(), next.getComponent().getClassName());
        Activity host = Robolectric.buildActivity(NewWebViewHostActivity.class, next).setup().get();

        HostRun.agreeToPolicy();
        await(() -> HostRun.moduleShown(host));
        String page = new String(Files.readAllBytes(new File(Uri.parse(
                shadowOf(HostRun.webView(host)).getLastLoadedUrl()).getPath()).toPath()), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("商户首页"));

        HostRun.submitSignIn(host, HostRun.PHONE, "wrong-pass");
        await(() -> "用户名或密码错误(100001)".equals(ShadowToast.getTextOfLatestToast()));
        HostRun.signIn(host);
        HostRun.showPage((NewWebViewHostActivity) host);
        assertEquals(View.GONE, host.findViewById(android.support.v4.ResourceHelper.getViewId("R.id.lay_login")).getVisibility());
    }
}

/*
 * Checks this app's signing signature against data bundled as a raw resource. verifySignature
 * reads up to 1200 bytes from that resource and computes an MD5 digest over the concatenated
 * signature strings of the installed package. It hands both to the subclass's onVerified, which
 * decides the outcome. Any exception along the way, including one thrown by onVerified, leads to
 * showErrorAndExit, which shows a toast and ends the process one second later.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.widget.Toast;

import app.res.ErrorCodes;
import app.res.ResourceIdsE;
import com.dorreno.commontools.base.ToastHelper;

import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class SignatureChecker {
    // 提示错误，一秒后退出进程
    protected static void showErrorAndExit(final Context context) {
        // Both runnables go through ToastHelper. The exit runnable is delayed by 1000 ms so the
        // toast can appear before System.exit runs.
        ToastHelper.post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(context, ErrorCodes.verifyFailed,
                        Toast.LENGTH_LONG).show();
            }
        });
        ToastHelper.postDelayed(new Runnable() {

            @Override
            public void run() {
                System.exit(0);
            }
        }, 1000);
    }

    private static byte[] md5(String txt) throws NoSuchAlgorithmException {
        MessageDigest mdInst = MessageDigest.getInstance("MD5");
        // getBytes uses the platform default charset; an MD5 digest is always 16 bytes.
        mdInst.update(txt.getBytes());
        byte[] md = mdInst.digest();
        return md;
    }

    // 本应用签名的 MD5 摘要，取不到时为 null
    private static byte[] getSignatureDigest(Context context) {
        String packageName = context.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(
                    packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = pinfo.signatures;
            StringBuilder builder = new StringBuilder();
            // Signatures are appended in the order the PackageManager returns them, so the digest
            // covers all signers together.
            for (Signature sig : signatures) {
                builder.append(sig.toCharsString());
            }
            byte[] sigDigest = md5(builder.toString());
            return sigDigest;
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
        }
        // Reached when the package lookup or the MD5 algorithm fails, so onVerified can receive
        // null as its third argument.
        return null;
    }

    // 读取 raw 资源中的签名数据，与本应用签名摘要一起交给子类校验；出错则提示并退出
    public void verifySignature(final Context context) {
        try {
            InputStream ins = context.getResources().openRawResource(
                    ResourceIdsE.resId);
            // The buffer is 1200 bytes whatever the resource length; positions the stream does not
            // fill stay zero.
            byte[] signtxt = new byte[1200];
            ins.read(signtxt);
            ins.close();
            onVerified(context, signtxt, getSignatureDigest(context));
        } catch (Exception e) {
            showErrorAndExit(context);
        }
    }

    /**
     * signature is the raw-resource buffer; mysignature is the digest from getSignatureDigest, or
     * null. Exceptions thrown here are caught by verifySignature and also end in showErrorAndExit.
     */
    protected abstract void onVerified(Context context, byte[] signature,
                                       byte[] mysignature);
}

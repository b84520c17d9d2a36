// Stand-in for the portal's verification service: third-party tokens, picture captchas (drawn as PNG), SMS codes (kept here instead of sent) and the one-time codes that register, reset or re-verify.
package server.portal;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

public class Verification {
    /** digits 0-9 as 3x5 pixel glyphs, one row of three bits per line */
    private static final int[][] GLYPHS = {
            {7, 5, 5, 5, 7}, {2, 6, 2, 2, 7}, {7, 1, 7, 4, 7}, {7, 1, 7, 1, 7}, {5, 5, 7, 1, 1},
            {7, 4, 7, 1, 7}, {7, 4, 7, 5, 7}, {7, 1, 1, 1, 1}, {7, 5, 7, 5, 7}, {7, 5, 7, 1, 7}};
    private final Random random = new Random();
    private final Set<String> thirdTokens = new HashSet<>();
    /** picid -> the digits drawn */
    private final Map<String, String> captchas = new HashMap<>();
    /** account (phone or name) -> the SMS code sent to it */
    private final Map<String, String> sms = new HashMap<>();
    /** one-time code -> the account it proves */
    private final Map<String, String> proofs = new HashMap<>();
    private String lastPicId;
    /** user id -> the phone a binding code went to */
    private final Map<String, String> binding = new HashMap<>();

    public synchronized void clear() {
        thirdTokens.clear();
        captchas.clear();
        sms.clear();
        proofs.clear();
        binding.clear();
        lastPicId = null;
    }

    /** The digits of the captcha drawn last (what the user reads off the picture), for tests. */
    public synchronized String lastCaptcha() {
        return captchas.get(lastPicId);
    }

    /** The SMS code sent to an account, for tests (null if none). */
    public synchronized String smsTo(String account) {
        return sms.get(account);
    }

    synchronized JsonObject thirdToken() {
        String token = UUID.randomUUID().toString().replace("-", "");
        thirdTokens.add(token);
        JsonObject o = PortalServer.ret(0);
        o.addProperty("access_token", token);
        return o;
    }

    synchronized JsonObject pictureCode() {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < 4; i++)
            digits.append(random.nextInt(10));
        String picId = UUID.randomUUID().toString().replace("-", "");
        captchas.put(picId, digits.toString());
        lastPicId = picId;
        JsonObject o = PortalServer.ret(0);
        o.addProperty("picid", picId);
        o.addProperty("image", "data:image/png;base64," + draw(digits.toString()));
        return o;
    }

    /** ret 9220 for a wrong picture code; otherwise an SMS code goes to the account. */
    synchronized JsonObject sendCode(String account, String picId, String pinCode) {
        String expected = picId == null ? null : captchas.remove(picId);
        if (expected == null || !expected.equals(pinCode))
            return PortalServer.ret(9220);
        if (account == null || account.isEmpty())
            return PortalServer.ret(9104);
        sms.put(account, String.format("%06d", random.nextInt(1000000)));
        return PortalServer.ret(0);
    }

    /** A right SMS code is exchanged for a one-time code ("code") that proves the account. */
    synchronized JsonObject validate(String account, String verifyCode) {
        String expected = account == null ? null : sms.get(account);
        if (expected == null || !expected.equals(verifyCode))
            return PortalServer.ret(9205);
        sms.remove(account);
        String code = UUID.randomUUID().toString().replace("-", "");
        proofs.put(code, account);
        JsonObject o = PortalServer.ret(0);
        o.addProperty("code", code);
        return o;
    }

    /** The account a one-time code proves, used up by this call (null if unknown). */
    synchronized String consume(String code) {
        return code == null ? null : proofs.remove(code);
    }

    /** A signed-in user binding a phone: a four-digit code goes to the phone. */
    synchronized JsonObject sendBindCode(String userId, String phone) {
        if (phone == null || !phone.matches("1[0-9]{10}"))
            return PortalServer.ret(9104);
        sms.put(phone, String.format("%04d", random.nextInt(10000)));
        binding.put(userId, phone);
        return PortalServer.ret(0);
    }

    /** The phone the user's binding code went to, if the code is right (used up); else null. */
    synchronized String bind(String userId, String verifyCode) {
        String phone = binding.get(userId);
        if (phone == null || verifyCode == null || !verifyCode.equals(sms.get(phone)))
            return null;
        binding.remove(userId);
        sms.remove(phone);
        return phone;
    }

    /** The digits as a PNG, each glyph pixel a 6x6 block. */
    private static String draw(String digits) {
        int scale = 6;
        BufferedImage img = new BufferedImage((digits.length() * 4 + 1) * scale, 7 * scale, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < img.getWidth(); x++)
            for (int y = 0; y < img.getHeight(); y++)
                img.setRGB(x, y, 0xFFFFFF);
        for (int d = 0; d < digits.length(); d++) {
            int[] glyph = GLYPHS[digits.charAt(d) - '0'];
            for (int row = 0; row < 5; row++)
                for (int col = 0; col < 3; col++)
                    if ((glyph[row] >> (2 - col) & 1) == 1)
                        for (int px = 0; px < scale; px++)
                            for (int py = 0; py < scale; py++)
                                img.setRGB(((d * 4 + 1 + col) * scale) + px, (row + 1) * scale + py, 0x333333);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}

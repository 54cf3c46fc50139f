/*
 * Draws a fresh 96-by-96 bitmap on each call from one shared instance: a filled circle whose hue
 * follows the name's hash and, for a non-empty name, its first character upper-cased in white at
 * the centre.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

/** Icons of apps that come without a picture: a round badge with the first letter of the app's name, coloured by the name. */
public class AppIconFactory {

    private static final int SIZE = 96;
    private static final AppIconFactory INSTANCE = new AppIconFactory();

    public static AppIconFactory getInstance() {
        return INSTANCE;
    }

    public Bitmap createIcon(String appName) {
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Java's % keeps the sign, so a hash of -725 gives -5 and abs turns it into hue 5; hues
        // stay in 0..359 and a null name gets hue 0.
        float[] hsv = {Math.abs((appName == null ? 0 : appName.hashCode()) % 360), 0.5f, 0.8f};
        paint.setColor(Color.HSVToColor(hsv));
        canvas.drawCircle(SIZE / 2f, SIZE / 2f, SIZE / 2f, paint);
        if (!TextUtils.isEmpty(appName)) {
            paint.setColor(Color.WHITE);
            paint.setTextSize(SIZE / 2f);
            paint.setTextAlign(Paint.Align.CENTER);
            // offsetByCodePoints takes one whole code point, so a leading surrogate pair is not
            // split in half.
            String letter = appName.substring(0, appName.offsetByCodePoints(0, 1)).toUpperCase();
            // Ascent is negative, so subtracting half of descent plus ascent lowers the baseline
            // until the letter sits centred on the circle.
            canvas.drawText(letter, SIZE / 2f, SIZE / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        }
        return bitmap;
    }
}

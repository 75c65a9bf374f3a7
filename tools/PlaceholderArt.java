// Makes the placeholder art of the app's image buttons, run once: java tools/PlaceholderArt.java
// Each is one solid rounded square with the word that says what the button does, 48 dp (144 px in drawable-xxhdpi).
// States of one button (on/off, map/satellite) differ in colour. Drawn with the machine's sans-serif font.
import java.awt.Color;
import java.awt.Font;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

public class PlaceholderArt {
    /**
     * Main reads each row by position: index 2 is the fill and index 3 the text colour, both
     * parsed by Color.decode, so they need the #RRGGBB form; the outline check below matches the
     * fill string exactly, so only those two spellings of a light fill get an edge.
     */
    static final String[][] ART = {
        // drawable, word, fill, text
        {"ic_back", "Back", "#424242", "#FFFFFF"},
        {"ic_menu", "Menu", "#616161", "#FFFFFF"},
        {"ic_close", "Close", "#C62828", "#FFFFFF"},
        {"ic_check", "OK", "#2E7D32", "#FFFFFF"},
        {"ic_bar_chart_black_24dp", "History", "#1565C0", "#FFFFFF"},
        {"ic_directions_run_24px", "Route", "#00695C", "#FFFFFF"},
        {"ic_google_maps", "Map", "#6A1B9A", "#FFFFFF"},
        {"ic_google_satelit", "Satellite", "#37474F", "#FFEB3B"},
        {"ic_info", "Info", "#0277BD", "#FFFFFF"},
        {"ic_location_on_24px", "Location", "#AD1457", "#FFFFFF"},
        {"ic_notifications_active_24px", "Alerts", "#0CC273", "#0B3D2A"},
        {"ic_notifications_off_24px", "Muted", "#BDBDBD", "#212121"},
        {"ic_pensil_white", "Edit", "#EF6C00", "#FFFFFF"},
        {"ic_chat", "Chat", "#00897B", "#FFFFFF"},
        {"ic_add", "Add", "#0CC273", "#0B3D2A"},
        {"ic_invite", "Invite", "#0CC273", "#0B3D2A"},
        {"ic_copy", "Copy", "#5D4037", "#FFFFFF"},
        {"ic_share", "Share", "#3949AB", "#FFFFFF"},
        {"ic_delete", "Delete", "#B71C1C", "#FFFFFF"},
        {"ic_date", "Date", "#455A64", "#FFFFFF"},
        {"ic_google", "Google", "#FFFFFF", "#1A73E8"},
        {"ic_facebook", "Facebook", "#1877F2", "#FFFFFF"},
        {"ic_email", "Email", "#F9A825", "#212121"},
        {"ic_theme_default", "Auto", "#9E9E9E", "#FFFFFF"},
        {"ic_theme_light", "Light", "#FAFAFA", "#212121"},
        {"ic_theme_dark", "Dark", "#212121", "#FAFAFA"},
    };

    public static void main(String[] args) throws Exception {
        // With no argument the res folder is resolved against the working directory, so the
        // default only works when run from the folder that holds src.
        File res = new File(args.length > 0 ? args[0] : "src/main/res");
        File out = new File(res, "drawable-xxhdpi");
        out.mkdirs();
        for (String[] art : ART) {
            // Only drawable-xxhdpi is written, so Android scales this one 144 px image down for
            // every lower density.
            int size = 144;
            BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
            var g = image.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setColor(Color.decode(art[2]));
            // A 4 px transparent margin on each side leaves a 136 px square with corners rounded
            // on a 36 px arc.
            g.fillRoundRect(4, 4, size - 8, size - 8, 36, 36);
            if (art[2].equals("#FFFFFF") || art[2].equals("#FAFAFA")) { // a light fill keeps an edge
                g.setColor(Color.decode("#9E9E9E"));
                // The outline is one pixel smaller than the fill because drawRoundRect covers
                // width plus one pixel, so both end at pixel 139.
                g.drawRoundRect(4, 4, size - 9, size - 9, 36, 36);
            }
            int fontSize = 44;
            Font font;
            // The size starts at 44 and drops by one until the word is at most 124 px wide,
            // keeping 10 px clear on each side; because of the post-decrement, the font kept is
            // the first size that fit.
            do {
                font = new Font(Font.SANS_SERIF, Font.BOLD, fontSize--);
            } while (g.getFontMetrics(font).stringWidth(art[1]) > size - 20);
            g.setFont(font);
            g.setColor(Color.decode(art[3]));
            var metrics = g.getFontMetrics();
            g.drawString(art[1], (size - metrics.stringWidth(art[1])) / 2, (size - metrics.getHeight()) / 2 + metrics.getAscent());
            g.dispose();
            ImageIO.write(image, "png", new File(out, art[0] + ".png"));
            // A png or xml of the same name in the plain drawable folder is removed, so the new
            // png is the only file under that name; delete returns false when there is none, so a
            // first run carries on.
            for (String old : new String[] {".png", ".xml"}) new File(new File(res, "drawable"), art[0] + old).delete();
        }
    }
}

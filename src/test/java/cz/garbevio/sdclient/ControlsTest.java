package cz.garbevio.sdclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BlendModeColorFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.SystemClock;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.common.util.Hex;
import com.google.android.material.button.MaterialButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import cz.garbevio.sdclient.configuration.SDConfigProfile;
import cz.garbevio.sdclient.configuration.Singleton;
import cz.garbevio.sdclient.models.TermForm;
import cz.garbevio.sdclient.utils.InputModeTracker;

/**
 * Each control type is built inside MainActivity from the form the service delivers (the stand-in server's
 * forms, or INI text handed to scheduleState as SDServerService does), shows its data and takes part in the answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp") // the forms' 480 px design
public class ControlsTest {
    private final AppHost host = new AppHost();
    private MainActivity a;

    @After
    public void tearDown() {
        host.stop();
        InputModeTracker.onTouch(); // a key press leaves the (static) input mode on keyboard
    }

    /** Starts the stand-in server and, with the profile as {@code profile} leaves it, MainActivity; waits for the login form. */
    private void start(Consumer<SDConfigProfile> profile, String... serverArgs) throws Exception {
        host.startServer(serverArgs);
        AppHost.firstStart("127.0.0.1", host.port, "novak");
        Intent launched = AppHost.launch();
        // A profile saved by an earlier start of this test keeps its port: point it at this server.
        Singleton.SDProfileManager.currentProfile().portNumber = host.port;
        profile.accept(Singleton.SDProfileManager.currentProfile());
        a = host.startMain(launched);
        assertTrue(AppHost.runUntil(() -> a.currentForm != null && a.currentForm.getID() == 1000010, 20000));
        AppHost.runUntil(() -> false, 150);
    }

    /** Logs in with the prefilled name, then taps the menu button that opens {@code form}. */
    private void open(int button, int form) throws Exception {
        next(() -> v(1).performClick(), 100);
        next(() -> v(button).performClick(), form);
    }

    /** Runs the action and waits until the server's next form, with this ID, is built and laid out. */
    private void next(Runnable action, int form) throws Exception {
        TermForm before = a.currentForm;
        action.run();
        assertTrue(AppHost.runUntil(() -> a.currentForm != before && a.currentForm.getID() == form, 5000));
        AppHost.runUntil(() -> false, 150);
    }

    /**
     * Hands a form to MainActivity as SDServerService does. Object k gets ID=k, white Barva, black TextBarva and a
     * 200x100 place of its own unless its keys say otherwise; {@code defForm} may also carry whole sections.
     */
    private void show(String defForm, String... objects) throws Exception {
        StringBuilder ini = new StringBuilder("[DefForm]\nBarva=15790320\n" + defForm + "\n");
        for (int k = 1; k <= objects.length; k++) {
            ini.append("[Objekt").append(k).append("]\nID=").append(k).append("\nBarva=16777215\nTextBarva=0\nSirka=200\n")
                    .append("Vyska=100\nPoziceY=").append(110 * k).append('\n').append(objects[k - 1]).append('\n');
        }
        a.scheduleState(new TermForm(new IniString(ini.toString().replace("<TAB>", "\t"))), false);
        AppHost.runUntil(() -> false, 150);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T v(int id) {
        return (T) a.rootLayout.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    /** A key press as the window delivers it. */
    private void press(int keyCode) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /** What createIniString answers for the form on screen: "ID=Data " per Objekt in order, then the form and AktivID. */
    private String answer() {
        IniString ini = a.currentForm.createIniString();
        StringBuilder sb = new StringBuilder();
        for (int i = 1; ini.containsKey("Objekt" + i); i++) {
            sb.append(ini.get("Objekt" + i).get("ID")).append('=').append(ini.get("Objekt" + i).get("Data")).append(' ');
        }
        return sb + "form " + ini.get("DataForm").get("ID") + " aktiv " + ini.get("DataForm").get("AktivID");
    }

    /** A 16x16 picture in the given format, as hex. */
    private static String picture(String format) throws Exception {
        return picture(format, 16, 16);
    }

    private static String picture(String format, int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), format, out);
        return Hex.bytesToStringLowercase(out.toByteArray());
    }

    /** Draws the view on a canvas that records what was drawn. */
    private static ShadowCanvas drawn(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas);
    }

    private static String texts(ShadowCanvas canvas) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) sb.append(canvas.getDrawnTextEvent(i).text).append('|');
        return sb.toString();
    }

    @Test
    public void labelsShowTextAlignmentColoursAndScaledSizeAndSysLabelsTheDateOrTime() throws Exception {
        start(p -> p.fontSize = 150);
        show("ID=901", "Typ=Label\nText=Kód \\nC:\\\\data\nZarovnani=Right\nUmisteni=Bottom\nBarva=65280\nTextBarva=255\n"
                        + "TextStyl=BI\nTextVelikost=20",
                "Typ=Label\nText=Na formu\nBarva=15790320",
                "Typ=SysLabel\nTypSysInformace=Date",
                "Typ=SysLabel\nText=Čas:\nTypSysInformace=Time");
        TextView kod = v(1);
        assertEquals("Kód\r\nC:\\data", kod.getText().toString());
        assertEquals(Gravity.END | Gravity.BOTTOM, kod.getGravity());
        assertEquals(Color.RED, kod.getCurrentTextColor());
        assertEquals(Color.GREEN, ((ColorDrawable) kod.getBackground()).getColor());
        assertEquals(30f, kod.getTextSize(), 0f);
        assertEquals(Typeface.BOLD_ITALIC, kod.getTypeface().getStyle());
        // A label in the form's colour lets the form show through.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) v(2).getBackground()).getColor());
        assertEquals(new SimpleDateFormat("d.M.yyyy").format(new Date()), text(3));
        assertTrue(text(4), text(4).matches("Čas: \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("form 901 aktiv -1", answer());
        // A clock label of a form that is gone no longer ticks, even when its text is set again.
        TextView clock = v(4);
        show("ID=902");
        int[] changes = {0};
        clock.addTextChangedListener(new android.text.TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { changes[0]++; }
            public void afterTextChanged(android.text.Editable s) { }
        });
        clock.setText("Čas:");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertFalse(clock.isAttachedToWindow());
        assertEquals(1, changes[0]);
    }

    @Test
    public void buttonsShowPicturesAtEachAlignmentServerColoursAndStateAndFireOnEnterAndHotKey() throws Exception {
        start(p -> { });
        EditText heslo = v(12);
        heslo.requestFocus();
        // Enter in an Edit without EnterAsTab presses the form's Default button (Přihlásit).
        next(() -> press(KeyEvent.KEYCODE_ENTER), 100);
        assertTrue("in keyboard mode a button takes the form's focus", v(101).isFocused());
        // Digit 3 presses the button whose HotKey is 51.
        next(() -> press(KeyEvent.KEYCODE_3), 400);

        String png = picture("png");
        String[] align = {"Left", "Right", "Top", "Bottom", "BeforeText", "Center"};
        String[] buttons = new String[align.length + 1];
        for (int i = 0; i < align.length; i++) {
            buttons[i] = "Typ=Button\nText=" + align[i] + "\nPicture=" + png + "\nPictureAlignment=" + align[i] + "\nBarva=255\nTextBarva=16711680";
        }
        buttons[align.length] = "Typ=Button\nText=Vypnuto\nEnabled=0";
        show("ID=902", buttons);
        // Bottom keeps MaterialButton's default gravity; Center makes a plain Button with the picture above the text.
        int[] gravity = {MaterialButton.ICON_GRAVITY_START, MaterialButton.ICON_GRAVITY_END, MaterialButton.ICON_GRAVITY_TOP,
                MaterialButton.ICON_GRAVITY_START, MaterialButton.ICON_GRAVITY_TEXT_START};
        for (int i = 0; i < gravity.length; i++) {
            MaterialButton b = v(i + 1);
            assertEquals(align[i], b.getText().toString());
            assertNotNull(align[i], b.getIcon());
            assertEquals(align[i], gravity[i], b.getIconGravity());
        }
        Button center = v(6);
        assertFalse(center instanceof MaterialButton);
        assertNotNull(center.getCompoundDrawables()[1]);
        MaterialButton left = v(1);
        assertEquals(Color.BLUE, left.getCurrentTextColor());
        assertEquals(Color.RED, ((GradientDrawable) ((StateListDrawable) left.getBackground()).getStateDrawable(0)).getColor().getDefaultColor());
        assertTrue(left.isEnabled());
        assertFalse(v(7).isEnabled());
        assertEquals("form 902 aktiv -1", answer());
    }

    @Test
    public void editsTakeTheirInputTypePickDatesTabOnEnterFollowTheProfileAndOfferTheScanner() throws Exception {
        start(p -> p.selectAllOnFocus = p.showKeyboardOnFocus = p.showScannerButton = true);
        assertTrue(v(11).isFocused());
        press(KeyEvent.KEYCODE_ENTER);
        assertTrue("EnterAsTab moves on", v(12).isFocused());
        InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(a.rootLayout.getWindowToken(), 0);
        open(108, 700);
        // The focused Edit has its text selected and the keyboard open, as the profile asks.
        EditText text = v(71);
        assertEquals("0 3", text.getSelectionStart() + " " + text.getSelectionEnd());
        assertTrue(shadowOf(imm).isSoftInputVisible());
        int number = InputType.TYPE_CLASS_NUMBER, textClass = InputType.TYPE_CLASS_TEXT;
        int[] types = {textClass, textClass | InputType.TYPE_TEXT_VARIATION_PASSWORD, number, number | InputType.TYPE_NUMBER_FLAG_SIGNED,
                number | InputType.TYPE_NUMBER_FLAG_DECIMAL, number | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED,
                0, 0, 0, number | InputType.TYPE_NUMBER_VARIATION_PASSWORD, InputType.TYPE_CLASS_PHONE,
                textClass | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, textClass | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS,
                textClass | InputType.TYPE_TEXT_VARIATION_URI};
        for (int i = 0; i < types.length; i++) {
            if (types[i] != 0) assertEquals("Edit " + (71 + i), types[i], ((EditText) v(71 + i)).getInputType());
        }
        // Date, Time and DateTime open MyDatePicker (date, time, date with a switch to time) at the field's value;
        // OK writes the picked value back, so unchanged pickers give the field's value in the answer.
        String[] modes = {"D", "T", "DS"};
        for (int i = 0; i < 3; i++) {
            v(77 + i).performClick();
            AppHost.runUntil(() -> false, 100);
            Dialog picker = ShadowDialog.getLatestDialog();
            String mode = "";
            for (int part : new int[]{R.id.datePicker, R.id.timePicker, R.id.switchButtons}) {
                if (picker.findViewById(part).getVisibility() == View.VISIBLE) mode += part == R.id.datePicker ? "D" : part == R.id.timePicker ? "T" : "S";
            }
            assertEquals(modes[i], mode);
            picker.findViewById(R.id.btnOK).performClick();
        }
        assertEquals("71=abc 72= 73=42 74=-7 75=3.14 76=-2.5 77=15.3.2025 78=08:30 79=15.3.2025\t08:30 80= 81=+420 123 456 789 "
                + "82=novak@example.cz 83=Dlouhá 1, Praha 84=https://example.cz form 700 aktiv 71", answer());

        // On a form that takes scans, the scanner button beside the Edit opens the camera scanner.
        shadowOf(a.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        show("ID=903\nScanner=1", "Typ=Edit\nText=C:\\\\x \\ny", "Typ=Edit\nBarva=10092543");
        Button scan = (Button) ((ViewGroup) v(1).getParent()).getChildAt(1);
        assertEquals(View.VISIBLE, scan.getVisibility());
        scan.performClick();
        assertEquals(BarCodeScanner.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // A backslash and a line break go back escaped as they came.
        assertEquals("1=C:\\\\x \\ny 2= form 903 aktiv 1", answer());
        // The model's change listener hears each change of the current text, and no repeat.
        java.util.List<String> changes = new java.util.ArrayList<>();
        ((cz.garbevio.sdclient.models.TEdit) a.currentForm.getControlByID(1)).setOnTextChangedListener((e, t) -> changes.add(t));
        for (String typed : new String[]{"x", "x", "C:\\x\ny"}) ((EditText) v(1)).setText(typed);
        assertEquals(java.util.List.of("x", "C:\\x\ny"), changes);
        // Each Edit shows its own Barva on the themes' edit background, focused or not.
        v(2).requestFocus();
        for (View edit : new View[]{v(1), v(2)}) {
            assertEquals(edit == v(1) ? Color.WHITE : Color.rgb(255, 255, 153),
                    ((GradientDrawable) edit.getBackground().getCurrent()).getColor().getDefaultColor());
        }
    }

    @Test
    public void memoCheckBoxAndComboBoxSendTheirValuesAndTheComboItsChange() throws Exception {
        start(p -> { });
        open(103, 400);
        CheckBox expres = v(41);
        Spinner mesto = v(42);
        assertEquals("Expresní doručení false Praha 6", expres.getText() + " " + expres.isChecked() + " " + mesto.getSelectedItem() + " " + mesto.getCount());
        expres.performClick();
        // ListStyle + EventOnChangeData: choosing a city answers the form with the ComboBox; the server echoes it.
        next(() -> mesto.setSelection(1), 400);
        assertEquals("Město změněno na Brno true Brno", text(47) + " " + ((CheckBox) v(41)).isChecked() + " " + ((Spinner) v(42)).getSelectedItem());
        ((EditText) v(43)).setText("první\nC:\\druhý");
        next(() -> v(401).performClick(), 1000002);
        assertTrue(text(1), text(1).startsWith("Expresní doručení: ano\r\nMěsto: Brno\r\nPoznámka: první\r\nC:\\druhý\r\nPočet: 1\r\n"));
    }

    @Test
    public void browserShowsColumnsRowsAndColoursAndSendsSelectionSortAndMenuChoice() throws Exception {
        start(p -> { });
        open(102, 300);
        ViewGroup header = v(R.id.grid_header);
        StringBuilder columns = new StringBuilder();
        for (int i = 0; i < header.getChildCount(); i++) {
            columns.append(((TextView) header.getChildAt(i)).getText()).append(' ').append(header.getChildAt(i).getWidth()).append('|');
        }
        assertEquals("Kód 100|Název 170|Množství 80|Cena 90| 20|", columns.toString());
        ListView list = v(31);
        assertEquals(8, list.getCount());
        assertEquals(0, list.getCheckedItemPosition());
        // Row 3 (Máslo) takes its row colour from the _RB_Color column and its Množství cell from the _CB_ column.
        ViewGroup maslo = (ViewGroup) list.getChildAt(2);
        StringBuilder cells = new StringBuilder();
        for (int i = 0; i < maslo.getChildCount(); i++) {
            TextView cell = (TextView) maslo.getChildAt(i);
            cells.append(cell.getText()).append(' ').append(Integer.toHexString(((ColorDrawable) cell.getBackground()).getColor()))
                    .append(cell.getGravity() == (Gravity.END | Gravity.TOP) ? " R|" : " L|");
        }
        assertEquals("8594000147 ffffcccc L|Máslo 250 g ffffcccc L|0 ffff0000 R|59.90 ffffcccc R|", cells.toString());
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals(2, list.getCheckedItemPosition());
        // A header tap sends 1001 with the column; the server sorts by it and keeps the row as ItemID.
        next(() -> header.getChildAt(1).performClick(), 300);
        ListView sorted = v(31);
        assertEquals("∧ Název", ((TextView) ((ViewGroup) v(R.id.grid_header)).getChildAt(1)).getText().toString());
        assertEquals(4, sorted.getCheckedItemPosition());
        // The context menu holds the MenuItems; a choice sends its ID as ExitCode.
        assertTrue(sorted.performLongClick());
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            MenuItem item = (MenuItem) menu.getAdapter().getItem(i);
            items.append(item.getTitle()).append(item.isEnabled() ? "|" : " (off)|");
        }
        assertEquals("Detail|______________ (off)|Smazat řádek|Zamčená volba (off)|", items.toString());
        next(() -> menu.performItemClick(null, 0, 0), 1000002);
        assertEquals("Detail položky 8594000147\r\nMáslo 250 g\r\n0 ks po 59.90 Kč", text(1));
        next(() -> v(2).performClick(), 300);
        // Enter (as a double tap) on a DoubleClick browser sends its ID with the focused row's key.
        ListView back = v(31);
        next(() -> back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)), 1000002);
        assertEquals("Vybráno: 8594000147", text(1));
    }

    @Test
    public void keypadTypesIntoTheFocusedEditAndNumericEditsKeepTheSystemKeyboardClosed() throws Exception {
        start(p -> { });
        open(101, 200);
        EditText kod = v(21), mnozstvi = v(22);
        assertTrue(kod.isFocused());
        for (int key : new int[]{R.id.b4, R.id.b2, R.id.b7, R.id.bBack}) v(key).performClick();
        assertEquals("42", kod.getText().toString());
        InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
        kod.performClick();
        AppHost.runUntil(() -> false, 100);
        assertTrue("a text Edit opens the system keyboard", shadowOf(imm).isSoftInputVisible());
        mnozstvi.requestFocus();
        mnozstvi.performClick();
        AppHost.runUntil(() -> false, 100);
        assertFalse("a numeric Edit on a form with a keypad does not", shadowOf(imm).isSoftInputVisible());
        for (int key : new int[]{R.id.bC, R.id.b5}) v(key).performClick();
        next(() -> v(201).performClick(), 1000002);
        assertTrue(text(1), text(1).startsWith("Kód: 42\r\nMnožství: 5\r\n"));
    }

    @Test
    public void imagesLinesBevelsBarsGaugesAndChartsDrawFromTheirData() throws Exception {
        start(p -> { });
        String chart = "\nItems=Po<TAB>20<TAB>255 \\nÚt<TAB>35<TAB>32768 \\nSt<TAB>50<TAB>16711680\nTextVelikost=10";
        show("ID=904",
                "Typ=Image\nImage=" + picture("png") + "\nSirka=40\nVyska=40",
                "Typ=Image\nImage=" + picture("jpg") + "\nSirka=40\nVyska=40",
                "Typ=Image\nImage=" + Hex.bytesToStringLowercase("<svg xmlns='http://www.w3.org/2000/svg' width='24' height='12'><rect width='24' height='12'/></svg>".getBytes()) + "\nSirka=40\nVyska=40",
                "Typ=Line\nTypLine=LeftLine\nSila=3\nBarva=255",
                "Typ=ProgressBar\nMin=0\nMaxs=200\nPosition=50\nBarColor=32768",
                "Typ=ProgressBar\nOrientation=Vertical\nPosition=100\nText=Půl\nBarColor=32768\nSirka=40",
                "Typ=SpeedProgressBar\nMax=200\nPosition=50\nUnit=km/h\nBarColor=255",
                "Typ=Chart\nTypGrafu=VerticalBar" + chart,
                "Typ=Chart\nTypGrafu=HorizontalBar" + chart,
                "Typ=Chart\nTypGrafu=Pie" + chart,
                "Typ=Image\nImage=" + picture("png", 400, 2) + "\nSirka=40\nVyska=40",
                "Typ=ProgressBar\nMax=100\nPosition=50\nBarColor=32768");
        // The 400x2 strip keeps a side of one pixel.
        int[] images = {1, 2, 3, 11};
        String[] sizes = {"40x40", "40x40", "40x20", "40x1"};
        for (int i = 0; i < images.length; i++) {
            Bitmap bitmap = ((BitmapDrawable) ((ImageView) v(images[i])).getDrawable()).getBitmap();
            assertEquals("Image " + images[i], sizes[i], bitmap.getWidth() + "x" + bitmap.getHeight());
        }
        ShadowCanvas line = drawn(v(4));
        assertEquals("0.0 0.0 3.0 100.0 " + Color.RED, line.getDrawnRect(0).left + " " + line.getDrawnRect(0).top + " "
                + line.getDrawnRect(0).right + " " + line.getDrawnRect(0).bottom + " " + line.getDrawnRect(0).paint.getColor());
        // Background, fill, border: 50 of 0..200 fills a quarter of the 188 px inside; the vertical bar fills half.
        ShadowCanvas bar = drawn(v(5)), vertical = drawn(v(6));
        assertEquals(6f + 188 / 4f, bar.getDrawnRect(1).right, 0.01f);
        assertEquals(Color.rgb(0, 128, 0), bar.getDrawnRect(1).paint.getColor());
        assertEquals("25 %|", texts(bar));
        assertEquals(6f + 88 / 2f, vertical.getDrawnRect(1).top, 0.01f);
        assertEquals("Půl|", texts(vertical));
        assertEquals("the Max key", 6f + 188 / 2f, drawn(v(12)).getDrawnRect(1).right, 0.01f);
        ShadowCanvas gauge = drawn(v(7));
        assertEquals(2, gauge.getArcPaintHistoryCount());
        assertEquals(270f / 4, gauge.getDrawnArc(1).sweepAngle, 0.01f);
        assertEquals("0|200|50|km/h|", texts(gauge));
        assertEquals(3, drawn(v(8)).getRectPaintHistoryCount());
        assertEquals(3, drawn(v(9)).getRectPaintHistoryCount());
        ShadowCanvas pie = drawn(v(10));
        assertEquals(3, pie.getArcPaintHistoryCount());
        assertEquals(360f * 35 / 105, pie.getDrawnArc(1).sweepAngle, 2f);

        // Bevels are drawn as one-pixel views: TopLine, BottomLine, LeftLine, RightLine one each, Box four, Frame none.
        show("ID=905", "Typ=Bevel\nTypBevel=TopLine\nBarva=255", "Typ=Bevel\nTypBevel=BottomLine", "Typ=Bevel\nTypBevel=LeftLine",
                "Typ=Bevel\nTypBevel=RightLine", "Typ=Bevel\nTypBevel=Box", "Typ=Bevel\nTypBevel=Frame");
        assertEquals(8, a.rootLayout.getChildCount());
        View top = a.rootLayout.getChildAt(0);
        assertEquals("0,110 200x1 " + Color.RED, top.getLeft() + "," + top.getTop() + " " + top.getWidth() + "x" + top.getHeight()
                + " " + ((ColorDrawable) top.getBackground()).getColor());
        assertEquals("form 905 aktiv -1", answer());
    }

    @Test
    public void drawBoxSendsTheSignatureAsJpegAndItsMenuItemClearsIt() throws Exception {
        start(p -> { });
        show("ID=906", "Typ=DrawBox\nSysName=Podpis");
        View box = v(1);
        long t = SystemClock.uptimeMillis();
        box.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 80, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 150, 20, 0));
        assertTrue(answer().startsWith("1=ffd8ff"));
        RoboMenu menu = new RoboMenu(a);
        a.onCreateOptionsMenu(menu);
        assertEquals("Smazat obsah", menu.findItem(1).getTitle().toString());
        assertTrue(a.onOptionsItemSelected(menu.findItem(1)));
        assertEquals("1= form 906 aktiv -1", answer());
    }

    @Test
    public void aktivniPoleIdFocusesItsControlAndTheFocusChainLinksTheFocusableControls() throws Exception {
        start(p -> { });
        open(103, 400);
        assertTrue(v(44).isFocused());
        // Forward focus runs through the focusable controls (CheckBox, ComboBox, Edit, Memo, DrawBox, buttons) in form order.
        int[] chain = {41, 42, 44, 43, 45, 401, 403, 402};
        for (int i = 1; i < chain.length; i++) assertEquals(chain[i], v(chain[i - 1]).getNextFocusForwardId());
        assertEquals(View.NO_ID, v(402).getNextFocusForwardId());
        assertEquals(43, v(44).focusSearch(View.FOCUS_FORWARD).getId());
        v(43).requestFocus();
        assertEquals("form 400 aktiv 43", answer().replaceAll("^.* form", "form"));
    }

    @Test
    public void formColourFromVersion13AndOtherwiseTheWhiteOrDarkThemeColours() throws Exception {
        start(p -> { });
        assertEquals(Color.rgb(240, 240, 240), ((ColorDrawable) a.rootLayout.getBackground()).getColor());
        host.stop();

        String[] form = {"ID=907", "Typ=Label\nText=Šedý\nBarva=14078934", "Typ=Memo\nText=Poznámka"};
        start(p -> p.whiteStyle = true, "--version", "12");
        show(form[0], form[1], form[2]);
        assertNull(a.rootLayout.getBackground());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) v(1).getBackground()).getColor());
        assertEquals("light theme", Color.BLACK, ((TextView) v(1)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((GradientDrawable) v(2).getBackground()).getColor().getDefaultColor());
        host.stop();
        start(p -> { }, "--version", "12");
        show(form[0], form[1], form[2]);
        assertEquals("dark theme", Color.WHITE, ((TextView) v(1)).getCurrentTextColor());
        assertEquals(Color.rgb(32, 32, 32), ((GradientDrawable) v(2).getBackground()).getColor().getDefaultColor());
        assertEquals("2=Poznámka form 907 aktiv -1", answer());
    }

    @Test
    public void faultyObjectsAreSkippedAndTheRestOfTheFormIsShownAndAnswered() throws Exception {
        start(p -> { });
        show("ID=908\n[Objekt9]\nTyp=Label\nID=9\nText=Za mezerou\nTextBarva=0\nBarva=0",
                "Typ=Knoflik",                                   // unknown Typ: skipped
                "Typ=HotKey",                                    // a Typ without a control: skipped
                "Typ=Label\nText=Napůl\nZarovnani=Middle",       // fails while loading: kept half loaded
                "Typ=Label\nText=Bez barvy\nTextBarva=",         // its view cannot be built: left out
                "Typ=Edit\nTypVstupu=Datum\nText=x",             // fails while loading: kept, answered empty
                "Typ=SysLabel\nTypSysInformace=Rok",             // unknown information: date and time
                "Typ=Edit\nText=ok");
        // Objekt8 is missing, so Objekt9 is never read.
        assertEquals(5, a.currentForm.size());
        assertEquals("Napůl", text(3));
        assertNull(v(4));
        assertEquals("", text(5));
        assertTrue(text(6), text(6).matches("\\d+\\.\\d+\\.\\d{4} \\d\\d:\\d\\d:\\d\\d"));
        assertNull(v(9));
        assertEquals("5= 7=ok form 908 aktiv -1", answer());
    }

    @Test
    public void badPictureChartBrowserAndComboDataLeaveOnlyThatPartEmpty() throws Exception {
        start(p -> { });
        show("ID=909",
                "Typ=Button\nText=Obrázek\nPicture=" + Hex.bytesToStringLowercase("<svg xmlns='http://www.w3.org/2000/svg'/>".getBytes()), // no size
                "Typ=Image\nImage=zz12",                         // not hex: an empty image
                "Typ=Chart\nTypGrafu=Kolac",                     // unknown chart: no view
                "Typ=Chart\nItems=A<TAB>10<TAB>255 \\nB<TAB>20", // a row without colour is skipped
                "Typ=Browser\nKeyColumn=K\nSloupceSysName=K<TAB>B_RB_Color\nSloupceText=K<TAB>B\nSloupceSirka=100<TAB>0\n"
                        + "SloupceZarovnani=LL\nSloupceDatovyTyp=TC\nSloupceTrideni=XX\nSloupceVisible=10\nSloupceSystemovy=01\n"
                        + "ItemID=2\nItems=1<TAB>modrá \\n2"      // a non-numeric colour, a short row,
                        + "\nMenuItems=7<TAB>1<TAB>0<TAB>Detail<TAB>-<TAB>1<TAB>\\n8<TAB>1<TAB>0<TAB>Konec<TAB>-<TAB>1<TAB>Konec", // no SysName
                "Typ=ComboBox\nText=Zlín\nItems=Praha \\nBrno\nListStyle=1\nEventOnChangeData=1", // Text not among Items
                "Typ=Chart\nTypGrafu=HorizontalBar\nMaxAxisValue=0\nItems=A<TAB>10<TAB>255"); // no maximum: the data's
        // The ComboBox shows its first item, and showing it answers nothing.
        assertEquals(909, a.currentForm.getID());
        assertFalse(a.currentForm.isFormLocked());
        assertEquals("Praha", ((Spinner) v(6)).getSelectedItem());
        MaterialButton button = v(1);
        assertEquals("Obrázek", button.getText().toString());
        assertNull(button.getIcon());
        assertNull(((ImageView) v(2)).getDrawable());
        assertNull(v(3));
        assertEquals(1, drawn(v(4)).getRectPaintHistoryCount());
        ListView list = v(5);
        assertEquals(2, list.getCount());
        assertEquals(1, list.getCheckedItemPosition());
        TextView first = (TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
        assertEquals("1 0", first.getText() + " " + ((ColorDrawable) first.getBackground()).getColor());
        assertTrue(answer().startsWith("5=2 6=Praha form 909"));
        assertTrue(Float.isNaN(((com.github.mikephil.charting.charts.HorizontalBarChart) v(7)).getAxisLeft().getAxisMaximum()));
        assertThrows(java.text.ParseException.class, () -> new IniSection().getDateValue("Datum")); // absent
    }

    @Test
    public void keypadAndFocusIgnoreWhatTheyCannotUse() throws Exception {
        start(p -> { });
        show("ID=910\nAktivniPoleID=77", "Typ=Keyboard\nBarva=13434828", "Typ=Edit\nTypVstupu=Integer\nText=12",
                "Typ=Edit\nTypVstupu=SignedInteger\nText=12345678901");
        EditText edit = v(2);
        assertNull("AktivniPoleID of no control focuses nothing", a.rootLayout.findFocus());
        v(R.id.b5).performClick();
        assertEquals("with no Edit focused the keypad types nowhere", "12", edit.getText().toString());
        edit.requestFocus();
        v(R.id.bMinus).performClick();
        v(R.id.bComma).performClick();
        assertEquals("an Integer takes no sign and no decimal point", "12", edit.getText().toString());
        edit.setSelection(0);
        v(R.id.bBack).performClick();
        assertEquals("backspace at the start deletes nothing", "12", edit.getText().toString());
        v(3).requestFocus();
        v(R.id.bMinus).performClick();
        assertEquals("a signed Integer of any length changes sign", "-12345678901", text(3));
        assertEquals("2=12 3=-12345678901 form 910 aktiv 3", answer());
        // The keys take the Keyboard's Barva (not the default face) as a filter on their button face.
        assertEquals(Color.rgb(204, 255, 204), ((BlendModeColorFilter) v(R.id.b5).getBackground().getCurrent().getColorFilter()).getColor());
    }
}

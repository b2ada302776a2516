/*
 * Saves a snapshot of a view as PNG or JPEG, or a block of text, under a "Randomics" folder on
 * external storage after asking the user for a file name. It also writes timestamped config files,
 * creates share files exposed as FileProvider content URIs, and reads text back from a URI. The
 * save flow runs in order: a show dialog stores the view or text and the name field, the Save
 * button calls a confirm method that checks for an existing file and offers replace (or append,
 * for text), and that leads to saveImage or saveText. view, text, nameField and savedFile are
 * shared fields, so a new dialog overwrites what an earlier pending one will use. Failures are
 * reported by toasts, not thrown.
 */
package br.com.ixdarex.randomics.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import br.com.ixdarex.randomics_full.activity.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FileSaver {

    /**
     * Used for dialogs, toasts, the content resolver and FileProvider; AlertDialog.Builder needs a
     * context that can show windows, such as an Activity.
     */
    private Context context;
    /**
     * Set by the confirm methods and again by the save methods; the append button reads the value
     * confirmTextSave left here.
     */
    private File savedFile;
    /**
     * Set by showTextSaveDialog and read later by saveText and by the append button.
     */
    private String text;
    private View view;
    /**
     * The EditText inside the current save dialog; its text becomes the file name without
     * extension when the user confirms.
     */
    private EditText nameField;

    public FileSaver(Context context) {
        this.context = context;
    }

    /**
     * Used only for the folder label shown in the save dialogs; the save methods rebuild the same
     * path inline.
     */
    private String getStorageRoot() {
        return Environment.getExternalStorageDirectory().toString();
    }

    /**
     * Writes Randomics/<name><format>, where format carries its leading dot; for example, name
     * "draw" with ".png" gives Randomics/draw.png.
     */
    private void saveImage(String format) {
        try {
            FileOutputStream outputStream;
            String fileName = nameField.getText().toString();
            File root = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "Randomics");
            savedFile = new File(root, fileName + format);
            // The folder is created before the stream opens, because FileOutputStream does not
            // create missing parent directories.
            if (!root.exists()) root.mkdirs();

            view.setDrawingCacheEnabled(true);
            // The bitmap takes the view's current size, so a view that has not been laid out (zero
            // width or height) makes createBitmap throw, which ends in the error toast.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Lays the view out at the origin with its own size so it draws from the bitmap's
            // top-left corner.
            view.layout(0, 0, view.getWidth(), view.getHeight());
            view.draw(canvas);

            // Only ".png" and ".jpeg" write a file; with any other format nothing is written and
            // the success toast below still shows.
            switch (format) {
                case ".png":
                    outputStream = new FileOutputStream(savedFile);
                    // PNG is lossless and ignores the quality value; only the JPEG branch uses 95.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 95, outputStream);
                    outputStream.close();
                    break;
                case ".jpeg":
                    outputStream = new FileOutputStream(savedFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, outputStream);
                    outputStream.close();
                    break;
            }

            Toast.makeText(context, R.string.save_notification_ok, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(context, R.string.save_notification_error, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Replaces the whole file with the current text, encoded with the platform default charset.
     */
    private void saveText() {
        try {
            String fileName = nameField.getText().toString();
            File root = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "Randomics");
            savedFile = new File(root, fileName + ".txt");
            if (!root.exists()) root.mkdirs();
            byte[] bytes = this.text.getBytes();
            FileOutputStream outputStream = new FileOutputStream(savedFile);
            outputStream.write(bytes);
            outputStream.flush();
            outputStream.close();
            Toast.makeText(context, R.string.save_notification_ok, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(context, R.string.save_notification_error, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Checks the same path saveImage will write and asks before overwriting it; Cancel leaves the
     * file untouched.
     */
    private void confirmImageSave(final String format) {
        try {
            String fileName = nameField.getText().toString();
            savedFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Randomics", fileName + format);
            if (savedFile.exists()) {
                new AlertDialog.Builder(context)
                        .setIcon(R.drawable.save)
                        .setTitle(R.string.save_exists_title)
                        .setMessage(R.string.save_exists_description)
                        .setPositiveButton(R.string.bt_replace, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                saveImage(format);
                            }
                        })
                        .setNegativeButton(R.string.bt_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
            } else
                saveImage(format);
        } catch (Exception e) {
            Toast.makeText(context, R.string.save_notification_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * For an existing file, offers three choices: the positive button appends, the neutral button
     * replaces through saveText, and the negative button cancels.
     */
    private void confirmTextSave() {
        try {
            String fileName = nameField.getText().toString();
            savedFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Randomics", fileName + ".txt");

            if (savedFile.exists()) {
                new AlertDialog.Builder(context)
                        .setIcon(R.drawable.save)
                        .setTitle(R.string.save_exists_title)
                        .setMessage(R.string.save_exists_description)
                        .setPositiveButton(R.string.bt_append, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // FileWriter in append mode adds a blank line (two CRLF pairs)
                                    // and then the text after the existing content.
                                    BufferedWriter writer = new BufferedWriter(new FileWriter(savedFile, true));
                                    writer.write("\r\n\r\n");
                                    writer.write(text);
                                    writer.close();
                                    Toast.makeText(context, R.string.save_notification_ok, Toast.LENGTH_SHORT).show();
                                } catch (IOException ex) {
                                    Toast.makeText(context, R.string.save_notification_error, Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .setNeutralButton(R.string.bt_replace, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                saveText();
                            }
                        })
                        .setNegativeButton(R.string.bt_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
            } else
                saveText();
        } catch (Exception e) {
            Toast.makeText(context, R.string.save_notification_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Gives 14 digits running from year down to seconds, so generated names sort by creation time
     * and repeat within the same second.
     */
    public String timestamp() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(cal.getTime());
    }

    /**
     * Lines are joined with no separator, so a file holding "a" and "b" on two lines returns "ab".
     * An unreadable URI, including a missing file, shows a toast and returns null.
     */
    public String readText(Uri filePath) {
        String line;
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(filePath);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder stringBuilder = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }

            inputStream.close();
            bufferedReader.close();
            return stringBuilder.toString();
        } catch (IOException e) {
            Toast.makeText(context, R.string.read_notification_error, Toast.LENGTH_SHORT).show();
        }
        return null;
    }

    /**
     * Shares its layout with the text dialog; the label shows the target folder, and Save reads
     * nameField through confirmImageSave.
     */
    public void showImageSaveDialog(View view, final String format) {
        this.view = view;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated with no parent because the dialog hosts the view through setView.
        View v = layoutInflater.inflate(R.layout.alert_dialog_save_txt, null);
        ((TextView) v.findViewById(R.id.txtSaveLocal)).setText(getStorageRoot() + File.separator + "Randomics");
        nameField = (EditText) v.findViewById(R.id.edtNomeArq);

        new AlertDialog.Builder(context)
                .setIcon(R.drawable.save_dark)
                .setTitle(R.string.save_title)
                .setView(v)
                .setPositiveButton(R.string.bt_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmImageSave(format);
                    }
                })
                .setNegativeButton(R.string.bt_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

    /**
     * Stores the text first so that whichever button the user picks later writes this text.
     */
    public void showTextSaveDialog(String txt) {
        this.text = txt;

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View v = layoutInflater.inflate(R.layout.alert_dialog_save_txt, null);

        ((TextView) v.findViewById(R.id.txtSaveLocal)).setText(getStorageRoot() + File.separator + "Randomics");
        nameField = (EditText) v.findViewById(R.id.edtNomeArq);

        new AlertDialog.Builder(context)
                .setIcon(R.drawable.save_dark)
                .setTitle(R.string.save_title)
                .setView(v)
                .setPositiveButton(R.string.bt_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmTextSave();
                    }
                })
                .setNegativeButton(R.string.bt_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

    /**
     * Writes <type><timestamp>.cfg under Randomics/cfg with no confirmation; for example, type
     * "dice" gives "dice" followed by 14 digits. Two saves of one type in the same second replace
     * each other.
     */
    public void saveConfig(String data, String type) {
        try {
            String fileName = timestamp();
            File root = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "Randomics" + File.separator + "cfg");
            savedFile = new File(root, type + fileName + ".cfg");
            if (!root.exists()) root.mkdirs();

            byte[] bytes = data.getBytes();
            FileOutputStream outputStream = new FileOutputStream(savedFile);
            outputStream.write(bytes);
            outputStream.flush();
            outputStream.close();
            Toast.makeText(context, R.string.save_notification_ok, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(context, R.string.save_notification_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Draws the view the same way saveImage does, into a share folder, and returns a content URI
     * for it, or null after an error toast.
     */
    public Uri shareImage(View view, String format) {
        FileOutputStream outputStream;
        File file;
        this.view = view;
        try {
            File root = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "Randomics" + File.separator + "share");
            if (!root.exists()) root.mkdirs();

            // createTempFile adds random characters between prefix and suffix, so files made in
            // the same second do not collide.
            file = File.createTempFile(timestamp(), format, root);

            view.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.layout(0, 0, view.getWidth(), view.getHeight());
            view.draw(canvas);

            switch (format) {
                case ".png":
                    outputStream = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 95, outputStream);
                    outputStream.close();
                    break;
                case ".jpeg":
                    outputStream = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, outputStream);
                    outputStream.close();
                    break;
            }

            // The authority must match a FileProvider declared for the app whose paths cover the
            // share folder, or getUriForFile throws and null is returned.
            return FileProvider.getUriForFile(context, "br.com.ixdarex.randomics_full.activity", file);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, R.string.save_notification_error, Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /**
     * Same as saveConfig, but it writes a uniquely named temporary file in the share folder and
     * returns its content URI, or null on failure.
     */
    public Uri shareConfig(String data, String type) {
        File file;
        try {
            String fileName = timestamp();
            File root = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "Randomics" + File.separator + "share");
            if (!root.exists()) root.mkdirs();
            file = File.createTempFile(type + fileName, ".cfg", root);
            byte[] bytes = data.getBytes();
            FileOutputStream outputStream = new FileOutputStream(file);
            outputStream.write(bytes);
            outputStream.flush();
            outputStream.close();
            Toast.makeText(context, R.string.save_notification_ok, Toast.LENGTH_SHORT).show();
            return FileProvider.getUriForFile(context, "br.com.ixdarex.randomics_full.activity", file);
        } catch (Exception e) {
            Toast.makeText(context, R.string.save_notification_error, Toast.LENGTH_SHORT).show();
            return null;
        }
    }
}

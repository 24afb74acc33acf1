package com.sysabex.akademi.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.sysabex.akademi.R;
import com.sysabex.akademi.enums.SysabexDialogType;

import java.util.Locale;

/**
 * Opens a course document in an app that can show it, chosen by the MIME type of the file name's
 * extension (the kinds the document list gives icons for).
 */
public class DocumentViewer {

    private Activity activity;

    public DocumentViewer(Activity activity) {
        this.activity = activity;
    }

    public void openDocument(String url, String fileName) {
        if (url == null)
            return;
        // Scheme-relative addresses get "http:" like the app's other content links.
        if (url.startsWith("//"))
            url = "http:" + url;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), getMimeType(fileName));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            SysabexDialog dialog = new SysabexDialog(activity, SysabexDialogType.HATA);
            dialog.setMessage(activity.getString(R.string.error_dokumana_erisilemez));
            dialog.show();
        }
    }

    static String getMimeType(String fileName) {
        String extension = "";
        if (fileName != null && fileName.lastIndexOf('.') >= 0)
            extension = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.ENGLISH);
        switch (extension) {
            case "pdf":
                return "application/pdf";
            case "doc":
                return "application/msword";
            case "docx":
                return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            case "ppt":
            case "pps":
                return "application/vnd.ms-powerpoint";
            case "pptx":
                return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
            case "xls":
                return "application/vnd.ms-excel";
            case "xlsx":
                return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            case "zip":
                return "application/zip";
            case "rar":
                return "application/x-rar-compressed";
            default:
                // "acd" and unknown kinds: any viewer that takes the address.
                return "*/*";
        }
    }
}

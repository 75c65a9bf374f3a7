package com.briralix.ui.joinZone

import android.content.Intent
import android.os.Bundle
import com.briralix.ui.MLAppCompatActivity
import com.briralix.utils.logToConsole
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import me.dm7.barcodescanner.zxing.ZXingScannerView

/**
 * Shows a full-screen camera scanner and returns the text of the first QR code it reads to the
 * caller. The text goes back as the "QR_CODE" extra with RESULT_OK. The camera runs only between
 * onResume and onPause.
 */
class QrScannerActivity : MLAppCompatActivity(), ZXingScannerView.ResultHandler {

    private var mScannerView: ZXingScannerView? = null;

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        mScannerView = ZXingScannerView(this);
        setContentView(mScannerView)
    }

    override fun onResume() {
        super.onResume()
        // The handler is set again on each resume, before the camera starts.
        mScannerView!!.setResultHandler(this);
        mScannerView!!.startCamera();
    }

    override fun onPause() {
        super.onPause()
        mScannerView!!.stopCamera();
    }

    override fun handleResult(result: Result?) {
        result?.let {
            logToConsole(this, "TEXT: ${result.text}");
            // Other barcode formats are ignored and scanning continues.
            if (result.barcodeFormat == BarcodeFormat.QR_CODE) {
                val intent = Intent();
                intent.putExtra("QR_CODE", result.text);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // The scanner stops delivering results after one is handled, so the preview must
                // be resumed to scan again.
                mScannerView!!.resumeCameraPreview(this);
            }
        }
    }
}

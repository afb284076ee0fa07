package cz.garbevio.sdclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.ResultMetadataType;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * Camera barcode screen started for result. On the first decoded code it finishes with RESULT_OK,
 * the code's text under EXTRA_TEXT and its ScannerDataType under EXTRA_TYPE; back gives
 * RESULT_CANCELED. The caller must hold the CAMERA permission.
 */
public class BarCodeScanner extends BaseActivity {
    public static final String EXTRA_TEXT = "text";
    public static final String EXTRA_TYPE = "scannerDataType";

    private DecoratedBarcodeView barcodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        barcodeView = new DecoratedBarcodeView(this);
        setContentView(barcodeView);
        barcodeView.decodeSingle(result -> {
            Intent data = new Intent();
            data.putExtra(EXTRA_TEXT, result.getText());
            data.putExtra(EXTRA_TYPE, toScannerDataType(result));
            setResult(Activity.RESULT_OK, data);
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    /**
     * CODE 128 whose symbology identifier is "]C1" (FNC1 first) is GS1-128, i.e. EAN 128.
     * Formats the enum has no name for give Nic.
     */
    private static ScannerDataType toScannerDataType(BarcodeResult result) {
        switch (result.getBarcodeFormat()) {
            case CODABAR: return ScannerDataType.CODABAR;
            case EAN_8: return ScannerDataType.EAN8;
            case EAN_13: return ScannerDataType.EAN13;
            case CODE_128:
                Object symbology = result.getResultMetadata() == null ? null
                        : result.getResultMetadata().get(ResultMetadataType.SYMBOLOGY_IDENTIFIER);
                return "]C1".equals(symbology) ? ScannerDataType.EAN128 : ScannerDataType.CODE128;
            case CODE_39: return ScannerDataType.CODE39;
            case PDF_417: return ScannerDataType.PDF417;
            case QR_CODE: return ScannerDataType.QRCODE;
            case DATA_MATRIX: return ScannerDataType.DATAMATRIX;
            case ITF: return ScannerDataType.I2OF5;
            default: return ScannerDataType.Nic;
        }
    }
}

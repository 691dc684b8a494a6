/*
 * Click handler that opens the stored address with an ACTION_VIEW intent, started from the stored
 * context, so the system chooses which installed app shows it.
 */
package utiles;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class OpenUrlClickListener implements View.OnClickListener {
    final String sURLApp;
    final Context miContexto;
    OpenUrlClickListener(infos popupDialog, String sURLApp, Context miContextoInflada) {
        this.sURLApp = sURLApp;
        this.miContexto = miContextoInflada;
    }
    @Override
    public void onClick(View v) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(sURLApp));
        miContexto.startActivity(intent);
    }
}

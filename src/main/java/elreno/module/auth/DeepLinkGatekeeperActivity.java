package elreno.module.auth;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import elreno.util.ElrenoNavigator;

/**
 * A simple pass-through activity that hands a deep link intent to the internal navigator.
 */
public class DeepLinkGatekeeperActivity extends AppCompatActivity{

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        //always defer to internal navigation for deep linking
        ElrenoNavigator.navigateInternally(this, getIntent());
        // Finish right away so this pass-through screen never stays in the back stack after
        // handing off the intent.
        finish();
    }
}

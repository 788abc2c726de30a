/*
 * Builds the settings menu: a notification switch whose state is kept in the inherited settings,
 * rows that push other screens onto HomeActivity.mNavController, and rows that hand off to outside
 * apps for mail, the policy page, store rating and sharing. The notification row and the switch
 * end in the same place, because flipping the switch fires onCheckedChanged, which writes the
 * preference. The logout row clears the user, removes this app's accounts and finishes the host
 * activity.
 */
package com.lordeza.lilasbebe.fragment;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.lordeza.lilasbebe.R;
import com.lordeza.lilasbebe.lilasbebe.HomeActivity;
import com.lordeza.lilasbebe.model.User;

public class MenuFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
    View view;
    Switch aSwitch;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getActivity().setTheme(R.style.AppTheme);
        view = inflater.inflate(R.layout.fragment_menu, container, false);
        ((TextView)view.findViewById(R.id.txt_title_head)).setText(getString(R.string.frag_menu_title));

        aSwitch=(Switch)view.findViewById(R.id.aswitch);
        // The listener is attached before the stored value is applied, so if that value differs
        // from the layout's initial state, onCheckedChanged runs and writes back the value just
        // read.
        aSwitch.setOnCheckedChangeListener(this);

        // With no stored value the switch starts on, since the default passed is true.
        aSwitch.setChecked(settings.getBoolean(getString(R.string.is_notification_enabled),true));
        view.findViewById(R.id.action_profile).setOnClickListener(this);

        view.findViewById(R.id.action_notif).setOnClickListener(this);
        view.findViewById(R.id.action_souvenir).setOnClickListener(this);

        view.findViewById(R.id.btnProduits).setOnClickListener(this);

        view.findViewById(R.id.btnDeconnexion).setOnClickListener(this);

        view.findViewById(R.id.action_contact).setOnClickListener(this);
        view.findViewById(R.id.action_legal_info).setOnClickListener(this);
        view.findViewById(R.id.action_noter).setOnClickListener(this);
        view.findViewById(R.id.action_partager).setOnClickListener(this);
        view.findViewById(R.id.action_autre_app).setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        Fragment frgmt;

        switch (view.getId()) {
            case R.id.action_profile:
                frgmt=new ProfileFragment();

                HomeActivity.mNavController.pushFragment(frgmt);
                break;

            case R.id.action_notif:
                // Flipping the switch here goes through onCheckedChanged, so the row and the
                // switch save the preference the same way.
                aSwitch.setChecked(!aSwitch.isChecked());
                break;

            case R.id.action_souvenir:
                // Souvenirs need a baby: with none for the current user a message is shown and the
                // method returns before any screen is pushed.
                int nbrBebes = bdd.getAllBebes(user.getCodeUser()).size();
                if (nbrBebes == 0) {
                    showSnackBar("Ajouter un bébé d'abord", view);
                    return;
                }
                frgmt=new SouvenirFragment();


                HomeActivity.mNavController.pushFragment(frgmt);
                break;
            case R.id.btnProduits:
                frgmt=new ProduitsFragment();


                HomeActivity.mNavController.pushFragment(frgmt);
                break;

            case R.id.btnDeconnexion:
                User.viderUser();
                AccountManager mAccountManager = AccountManager.get(getContext());
                // Every account whose type equals the app's type string is removed, with no
                // callback or handler, before the activity is finished.
                Account[] accounts = mAccountManager.getAccounts();
                for(int i = 0 ; i < accounts.length ; i++)
                {
                    if(accounts[i].type.equals("com.lordeza.lilasbebe"))
                        mAccountManager.removeAccount(accounts[i],null,null);

                }
                // finish closes the whole host activity, not just this menu screen.
                getActivity().finish();
                break;
            case R.id.action_autre_app:
                frgmt=new AutreAppFragment();


                HomeActivity.mNavController.pushFragment(frgmt);
                break;
            case R.id.action_contact:
                String email="contact@company.example";
                // ACTION_SENDTO with a mailto URI limits the choice to apps that handle mail
                // addresses; the subject names the app and the body is empty.
                Intent intent=new Intent(Intent.ACTION_SENDTO,Uri.fromParts("mailto",email,null));
                intent.putExtra(Intent.EXTRA_SUBJECT, "Un message via l'application Mobile "+getContext().getString(R.string.app_name));
                intent.putExtra(Intent.EXTRA_TEXT, "");

                Intent chooser = Intent.createChooser(intent, "Send email...");
                chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(chooser);
                break;
            case R.id.action_legal_info:
                String url = getString(R.string.url_politique);
                // Opens the policy address from resources in whatever app handles ACTION_VIEW for
                // it.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
                break;
            case R.id.action_noter:
                // Open the store app, falling back to the web page when it is missing
                Uri marketUri = Uri.parse("market://details?id=" + getContext().getPackageName());
                Intent intent2 = new Intent(Intent.ACTION_VIEW, marketUri);
                // NO_HISTORY keeps the store screen out of the back stack once it is left;
                // NEW_DOCUMENT with MULTIPLE_TASK opens it as its own task instead of inside this
                // app's task.
                intent2.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                );
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    getContext().startActivity(intent2);
                } catch (ActivityNotFoundException e) {
                    // The web fallback uses the same package name, so both routes open this app's
                    // listing.
                    Intent intent3 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getContext().getPackageName()));
                    intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getContext().startActivity(intent3);
                }

                break;
            case R.id.action_partager:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Application Petit Monde");
                // The shared text is the app's store link built from its package name, and the
                // chooser lets the user pick the target app.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + getContext().getPackageName());
                Intent chooser1 = Intent.createChooser(sendIntent, "Partager avec...");
                chooser1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(chooser1);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Stored under the key onCreateView reads, so the next time the menu opens it shows the
        // last choice.
        editor.putBoolean(getString(R.string.is_notification_enabled), isChecked).apply();
    }
}

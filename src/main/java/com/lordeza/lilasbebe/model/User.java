/*
 * Keeps the user's profile as a lazily built singleton whose fields are loaded from the device
 * accounts of this app's type and mirrored into a private SharedPreferences file. Each setter
 * updates its field and writes the same key to the preferences asynchronously. viderUser blanks
 * those keys synchronously and drops the singleton, so the next getUser reloads it. getBundleUser
 * packs the fields into a Bundle under the same key names.
 */
package com.lordeza.lilasbebe.model;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.lordeza.lilasbebe.R;

public class User {

    String codeUser;
    String idFacebook;
    String email;
    String nom;
    String prenom;
    String tel;
    String dateNais;
    String region;
    /**
     * Shared by all instances: each constructor call replaces both, so setters on any instance
     * write through the editor of the most recently built one.
     */
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor editor;
    public static  User user;
    public static User getUser(Context context){
        // Built only once; later calls return the cached object even with a different Context,
        // until viderUser resets it.
        if(user==null) {
            user = new User(context);
            AccountManager am = AccountManager.get(context);
            for(Account account:am.getAccounts()){
                // Only accounts whose type equals the package name are read; if several match, the
                // last one's values win, and if none match every field stays null.
                if(account.type.equals(context.getPackageName())){
                    // Each setter used here also writes to the preferences, so loading from the
                    // account refreshes the stored copy as well.
                    user.setCodeUser(am.getUserData(account,"codeUser"));
                    user.setIdFacebook(am.getUserData(account,"idFacebook"));
                    user.setEmail(am.getUserData(account,"email"));
                    user.setNom(am.getUserData(account,"nom"));
                    user.setPrenom(am.getUserData(account,"prenom"));
                    user.setTel(am.getUserData(account,"tel"));
                    user.setDateNais(am.getUserData(account,"dateNais"));
                    user.setRegion(am.getUserData(account,"region"));
                }
            }
        }
        return user;
    }
    /**
     * Needs a User to have been constructed first, since editor is only assigned in the
     * constructor. commit writes synchronously, unlike the setters' apply. The accounts are left
     * as they are, so the next getUser rebuilds the same data from them.
     */
    public static void viderUser(){
        editor.putString("codeUser","");
        editor.putString("idFacebook","");
        editor.putString("email","");
        editor.putString("nom","");
        editor.putString("prenom","");
        editor.putString("tel","");
        editor.putString("dateNais","");
        editor.putString("region","");
        editor.commit();
        user=null;
    }

    public User(Context context) {
        prefs = context.getSharedPreferences(context.getString(R.string.user_details), Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public String getCodeUser() {
        return codeUser;
    }

    public void setCodeUser(String codeUser) {
        this.codeUser = codeUser;
        editor.putString("codeUser",codeUser);
        editor.apply();
    }

    public String getIdFacebook() {
        return idFacebook;
    }

    public void setIdFacebook(String idFacebook) {
        this.idFacebook = idFacebook;
        editor.putString("idFacebook",idFacebook);
        editor.apply();
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
        editor.putString("email",email);
        editor.apply();
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
        editor.putString("nom",nom);
        editor.apply();
    }

    public String getPrenom() {
        return prenom;
    }

    public void setPrenom(String prenom) {
        this.prenom = prenom;
        editor.putString("prenom",prenom);
        editor.apply();
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
        editor.putString("tel",tel);
        editor.apply();
    }

    public String getDateNais() {
        return dateNais;
    }

    public void setDateNais(String dateNais) {
        this.dateNais = dateNais;
        editor.putString("dateNais",dateNais);
        editor.apply();
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
        editor.putString("region",region);
        editor.apply();
    }

    public Bundle getBundleUser(){
        Bundle bundle = new Bundle();
        bundle.putString("codeUser",codeUser);
        bundle.putString("prenom",prenom);
        bundle.putString("nom",nom);
        bundle.putString("region",region);
        bundle.putString("tel",tel);
        bundle.putString("idFacebook",idFacebook);
        bundle.putString("dateNais",dateNais);
        bundle.putString("email",email);
        return bundle;
    }

    }

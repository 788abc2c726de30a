/*
 * Shows a list of other apps, each described by a JSON object, as RecyclerView rows with a name, a
 * logo and one button. Each time a row is bound, the PackageManager is asked whether the app's
 * package is installed. The button then either launches the app's named main activity or opens its
 * store page.
 */
package com.lordeza.lilasbebe.adapter

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.lordeza.lilasbebe.R

import java.util.ArrayList

import org.json.JSONObject

/**
 * Each JSON object must hold "app_name", "app_package", "app_main" and an integer drawable id
 * under "app_logo". A missing key makes binding throw JSONException. A null context makes binding
 * throw at the `!!`.
 */
class AutreAppAdapter(val context: Context?, val apps : ArrayList<JSONObject>): RecyclerView.Adapter<AutreAppAdapter.MyViewHolder>() {
    inner class MyViewHolder (v: View): RecyclerView.ViewHolder(v) {
        var appName: TextView = v.findViewById(R.id.txt_app_name)
        var appLogo: ImageView = v.findViewById(R.id.app_logo)
        var appInstall: TextView = v.findViewById(R.id.btn_installer_app)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AutreAppAdapter.MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_app, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
      return apps.size
    }

    override fun onBindViewHolder(holder: AutreAppAdapter.MyViewHolder,
                                  position: Int) {
        val obj = apps[position]
        holder.appName.text = obj.getString("app_name")
        holder.appLogo.setImageDrawable(ContextCompat.getDrawable(context!!, obj.getInt("app_logo")))
        val packageApp = obj.getString("app_package")
        val mainActivityApp = obj.getString("app_main")

        val packageManager = context.packageManager
        // The installed state is read once per bind and captured by the listener below. It stays
        // as it was until the row is bound again.
        val isInstalled = isPackageInstalled(packageApp, packageManager)
        if (isInstalled){
            holder.appInstall.text = "Ouvrir"
        } else {
            holder.appInstall.text = "Installer" // the layout's label, which a recycled row may have lost
        }
        // Setting a new listener on every bind stops a recycled row from keeping the previous
        // app's action.
        holder.appInstall.setOnClickListener {

            if (isInstalled){
                // open app

                val launchMainApp = Intent(Intent.ACTION_MAIN)

                // The component names the exact activity to start, so "app_main" must be a valid
                // activity in that package.
                launchMainApp.component = ComponentName(packageApp, mainActivityApp)
                context.startActivity(launchMainApp)
            } else {
                // Install app

                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+packageApp)))
            }
        }

    }

    /**
     * `getPackageInfo` throws `NameNotFoundException` for an absent package, which becomes false.
     * Flags 0 request no extra package details.
     */
    fun isPackageInstalled(packageName: String, packageManager: PackageManager): Boolean {
        return try {
            packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}

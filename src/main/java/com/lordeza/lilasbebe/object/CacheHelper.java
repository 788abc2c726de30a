/*
 * Stores text and images as files in a fixed cache directory. Text entries are keyed by the MD5
 * hex of their URL, written by printInCache and read back by getCache. Bitmaps are saved as PNG
 * under the URL's last path segment by setBitmap and decoded back by getBitmap. Errors are logged,
 * and readers return null instead of throwing.
 */
package com.lordeza.lilasbebe.object;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CacheHelper {
    String cacheDir = "/data/data/com.lordeza.lilasbebe/cache/";

    /**
     * Each digest byte becomes two lowercase hex digits: OR-ing 0x100 forces a three-digit string
     * and substring(1,3) keeps the last two, so byte 0x0A gives "10a" then "0a", and the result is
     * 32 characters. Returns null if MD5 is unavailable.
     */
    public String MD5(String md5) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] array = md.digest(md5.getBytes());
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < array.length; ++i) {
                sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1, 3));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        return null;
    }

    public String getCache(String url){
            try {
                String string = "";
                BufferedReader puts_in = new BufferedReader(new FileReader(this.cacheDir + MD5(url)));
                // Reads while the reader reports data ready and joins the lines with no separator,
                // so line breaks in the stored text are lost.
                while (puts_in.ready()) {
                    string += puts_in.readLine();
                }
                puts_in.close();
                return string;
            } catch (Exception e) {
                Log.e("exception_get", e.getMessage());
            } catch (Error er) {
                er.printStackTrace();

            }

        return null;
    }
    public void printInCache(String url,String string){
        try {
            PrintWriter puts_out = new PrintWriter(new FileWriter(new File(this.cacheDir + this.MD5(url))));
            puts_out.print(string);
            puts_out.flush();
            puts_out.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("exception_print", e.getMessage());
        }catch (Error err){
            err.printStackTrace();

        }
    }
    public Bitmap setBitmap(String url,Bitmap bitmap){
        try{
            // Only the text after the last slash names the file, so "a/b/c.png" and "x/c.png" both
            // map to the file c.png.
            String imagename = url.substring(url.lastIndexOf("/") + 1);
            File file = new File(this.cacheDir+imagename);
            FileOutputStream fos = null;
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
            fos.flush();
            fos.close();
            return bitmap;
        }catch(Exception e){
            e.printStackTrace();
            // If writing fails, falls back to the bitmap already cached under that name, or null
            // if none can be decoded.
            return getBitmap(url.substring(url.lastIndexOf("/") + 1));
        }
        catch(Error er){
            er.printStackTrace();

        }
        return null;
    }
    public Bitmap getBitmap(String url){

            String imagename = url.substring(url.lastIndexOf("/") + 1);
            File file = new File(this.cacheDir+imagename);
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                Bitmap b = BitmapFactory.decodeStream(fis);
                fis.close();
                return b;
            } catch (Exception e) {
                e.printStackTrace();
            }
            catch(Error er){
                er.printStackTrace();

            }
        return null;
    }
}

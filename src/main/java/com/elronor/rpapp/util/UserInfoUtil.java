/*
 * Persists the user record in private SharedPreferences named base64. saveUserBean serialises it
 * with Java object streams, Base64-encodes the bytes and stores them under key user. getUserBean
 * reverses those steps, and clearUserBean wipes the whole preference file. Stored data depends on
 * UserBean's serialised form, so changes to that class can make it unreadable, and getUserBean
 * then returns null.
 */
package com.elronor.rpapp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.elronor.rpapp.bean.UserBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class UserInfoUtil {

    //保存记录到xml中去
    public static void saveUserBean(Context context,UserBean userBean) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences("base64", Context.MODE_PRIVATE);
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(userBean);
            String personBase64 = new String(Base64.encode(baos.toByteArray(),
                    Base64.DEFAULT));
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("user", personBase64);
            // commit writes synchronously before returning. An IOException during serialisation is
            // only printed, and the earlier stored value stays in place.
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public static UserBean getUserBean(Context context) {
        UserBean user = null;
        try {
            SharedPreferences mSharedPreferences = context.getSharedPreferences("base64", Context.MODE_PRIVATE);
            String personBase64 = mSharedPreferences.getString(
                    "user", "");
            // With no saved entry, or with corrupt or incompatible data, decoding or reading the
            // stream throws, and the catch returns null.
            byte[] base64Bytes = Base64.decode(personBase64, Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            user = (UserBean) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }

    //退出登录或者过期了清除
    public static void clearUserBean(Context context){
        try {
            //存储userInfo
            SharedPreferences mSharedPreferences = context.getSharedPreferences("base64", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            // clear removes every key in the base64 file, not only user.
            editor.clear();
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

/*
 * Turns a message key into user-facing text, choosing the Japanese or English wording from the
 * device's default locale. The language is picked on each call, so the result follows locale
 * changes without any caching.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common

import java.util.Locale

object PFXStrings {

    fun getStrings(text:String):String {
      // getDisplayLanguage() names the language in the default locale's own language, so a
      // Japanese locale yields "日本語" and an English one "English".
      val deviceLocale = Locale.getDefault().getDisplayLanguage();
        val deviceLocaleDefault = deviceLocale?:"English"
       return when (deviceLocaleDefault) {
           "日本語" ->{
              PFXStrings.getJpStrings(text)
           }
           "English" ->{
              PFXStrings.getEnStrings(text)
          }
           else->{
              PFXStrings.getEnStrings(text)
          }
       }
    }

    private fun getEnStrings(text:String):String{
        return when(text){
            MSG_START_CM->"The CM starts soon."
            MSG_RESUME_LIVE->"The Live will resume soon."
            MSG_NEXT_CM->"Switching to the next CM shortly."
            else->""
        }
    }
    private fun getJpStrings(text:String):String{
        return when(text){
          MSG_START_CM->"まもなくCMが始まります。"
          MSG_RESUME_LIVE->"まもなくLIVEが再開します。"
          MSG_NEXT_CM->"まもなく次のCMに切り替わります。"
          else->""
      }
    }

    const val MSG_START_CM = "msgStartCm"
    const val MSG_RESUME_LIVE ="msgResumeLive"
    const val MSG_NEXT_CM = "msgNextCm"
}

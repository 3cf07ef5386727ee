/*
 * One shared, mutable list of languages with their language and country codes.
 */
package app.util

object LanguageSettings {

    object LanguageRepository {
        @JvmField
        val languages = ArrayList<Language>()
    }

    class Language(val title: String, val languageCode: String, val countryCode: String)
}

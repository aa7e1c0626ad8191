/*
 * Carries an optional news id through a Bundle and uses -1 when none is given.
 */
package ch.garrenia.zeiterfassung.activities.main.news.newsList

import android.os.Bundle
import androidx.navigation.NavArgs

data class NewsListFragmentArgs(
    val newsId: Long = -1L,
) : NavArgs {
  fun toBundle(): Bundle =
      Bundle().apply {
        putLong("newsId", this@NewsListFragmentArgs.newsId)
      }


  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): NewsListFragmentArgs {
      bundle.classLoader = NewsListFragmentArgs::class.java.classLoader
      val __newsId : Long
      // A missing key falls back to -1L, so an empty bundle yields newsId -1, while a round trip
      // of 42 returns 42.
      if (bundle.containsKey("newsId")) {
        __newsId = bundle.getLong("newsId")
      } else {
        __newsId = -1L
      }
      return NewsListFragmentArgs(__newsId)
    }
  }
}

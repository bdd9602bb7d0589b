package ru.dalrera.kot.pletnev.cat.mario.google_tools;

public interface AdService {
  void showAdView(boolean visibility); // Нужно что бы
  // реализация показывала рекламный баннер
  void showInterstitial(); // Показать полноэкранную рекламу
  /**
   * Callers can check this before calling showInterstitial, since GameOverScreen doesn't.
   */
  boolean isInterstitialLoaded(); // Загружена ли полноэкранная реклама
}

/*
 * Shows the game-over screen after the player dies. The constructor reads the level's death count,
 * increments one Google Play Games achievement chosen by the total death count, may show a
 * full-screen ad, and builds a stage with labels and a death icon. Each frame, render clears the
 * screen to black and draws the stage. A touch switches to a new GameScreen and disposes this
 * stage.
 */
package ru.dalrera.kot.pletnev.cat.mario.screens;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;

public class GameOverScreen implements Screen {
  private Game game;
  private Viewport viewport;
  private Stage stage;
  private int deadsCount; // Сколько смертей за уровень

  private Image deadIcon;

  public GameOverScreen(Game game) {
    this.game = game;
    viewport = new FitViewport(CatMario.V_WIDTH, CatMario.V_HEIGHT, new OrthographicCamera());
    stage = new Stage(viewport, CatMario.batch);

    deadsCount = CatMario.levelDeadsCount;

// Проверяем условия для получения достижений по общему числу смертей
    if (CatMario.getDeads() <= 100) {
      CatMario.sInGoogle.incrementAchievementGPGS("ACHIEVEMENT_ID_PLACEHOLDER_1");
    } else if(CatMario.getDeads() <= 250) {
      CatMario.sInGoogle.incrementAchievementGPGS("ACHIEVEMENT_ID_PLACEHOLDER_2");
    } else if(CatMario.getDeads() <= 500) {
      CatMario.sInGoogle.incrementAchievementGPGS("ACHIEVEMENT_ID_PLACEHOLDER_3");
    }

    // The ad shows when the level's death count is a multiple of four, for example 4 or 8 but not
    // 9.
    if (deadsCount % 4 == 0) {
      CatMario.mAdService.showInterstitial();
    }

// Создание таблицы и названий
    Table table = new Table();
    table.center();
    table.setFillParent(true);
    BitmapFont fontMenu = CatMario.fontMenu;

    // The scale is set on the shared menu font, so other screens that use that font also get 0.9
    // until it is changed.
    fontMenu.getData().setScale(0.9f);

    Label gameOverLabel = new Label("GAME OVER",
        new Label.LabelStyle(fontMenu, Color.WHITE));
    Label playAgainLabel = new Label("Click to Play Again",
        new Label.LabelStyle(fontMenu, Color.GRAY));

    // The count is zero-padded to four digits, so 7 shows as "0007".
    Label deadsLabel = new Label(String.format("%04d", deadsCount),
        new Label.LabelStyle(fontMenu, Color.RED));

    deadIcon = new Image(CatMario.getAtlas().findRegion("deadIcon"));
    deadIcon.setSize(19.2f, 19.2f);
    // The icon goes straight onto the stage rather than into the table, so it stays at this fixed
    // point whatever the table's layout.
    deadIcon.setPosition(168f, 94f);

    table.add(gameOverLabel).expandX();
    table.row();
    table.add(deadsLabel).padBottom(30).padTop(30).padLeft(50);
    table.row();
    table.add(playAgainLabel).expandX();

    stage.addActor(table);
    stage.addActor(deadIcon);
  }

  @Override
  public void show() {

  }

  @Override
  public void render(float delta) {
    if (Gdx.input.justTouched()) {
      game.setScreen(new GameScreen((CatMario) game, false));
      // Game.setScreen only hides the old screen, so this screen's stage is disposed here.
      dispose();
    }

    Gdx.gl.glClearColor(0,0,0,1);
    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    stage.draw();
  }

  @Override
  public void resize(int width, int height) {

  }

  @Override
  public void pause() {

  }

  @Override
  public void resume() {

  }

  @Override
  public void hide() {

  }

  @Override
  public void dispose() {
    // The stage was given the shared batch, so disposing the stage leaves that batch alive.
    stage.dispose();
  }
}

/*
 * Plain holder for one card: its id, the image file path the adapter decodes, its display name, a
 * favorite flag, and separate image and sound paths. CardFragment sets the flag to 1 when the
 * card's id is stored as a favorite.
 */
package com.veltelix.park.ui;

public class CardItem
{
  private int cardId;
  private String path;
  private int favorite;
  private String name;
  private String imagePath;
  private String soundPath;
  public String getImagePath()
  {
    return imagePath;
  }
  public void setFavorite(int favorite)
  {
    this.favorite=favorite;
  }
  public void setImagePath(String imagePath)
  {
    this.imagePath=imagePath;
  }
  public String getName()
  {
    return name;
  }
  public void setCardId(int cardId)
  {
    this.cardId = cardId;
  }
  public void setName(String name)
  {
    this.name=name;
  }
  public int getFavorite()
  {
    return favorite;
  }
  public void setPath(String path)
  {
    this.path=path;
  }
  public String getPath()
  {
    return path;
  }
  public void setSoundPath(String soundPath){
	  this.soundPath = soundPath;
  }
  public String getSoundPath(){
	  return soundPath;
  }
  public int getCardId()
  {
    return cardId;
  }

}

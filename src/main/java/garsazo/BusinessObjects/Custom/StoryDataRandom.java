package garsazo.BusinessObjects.Custom;

import c9x4.Framework.CoreObjects.iList;

import garsazo.BusinessObjects.Story;

/**
 * Recent stories around a random hot spot, with the box they were searched in.
 */
public class StoryDataRandom {
    public iList<Story> stories;
    public double minLatitude = 0;
    public double minLongitude = 0;
    public double maxLatitude = 0;
    public double maxLongitude = 0;
}

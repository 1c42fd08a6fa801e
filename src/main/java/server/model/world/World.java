package server.model.world;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import server.Config;
import server.Server;
import server.model.GameObject;
import server.model.content.gamemode.GameInstance;
import server.model.content.gamemode.GameInstanceManager;

/**
 * Holds the game world's spawn points, clipping lookups and height map.
 */
public class World implements GameObject{

	public static final int[] NORTH_BEACH_SPAWN = new int[] {306, 689 };
	public static final int[] SOUTH_BEACH_SPAWN = new int[] {645, 719 };
	public static final int[] SHANTAY_VILLAGE_SPAWN = new int[] {529, 702 };
	public static final int[] UNDERWATER_CAVE_SPAWN = new int[] {575, 850 };


	public static World getInstance() {
		return instance;
	}

	public static final int[] FUMAROLE_SPAWN = new int[] { 1079,  1054 };
	public static final int[][] FUMAROLE_SPAWN_LOCATION = new int[][] { { 1079,  1054 }, { 989,  1116 }, { 1025,  1135 } };


	/**
	 * Every constructor call replaces this instance, so getInstance returns the most recently
	 * built World.
	 */
	private static World instance = new World();


	public World(){
		instance = this;
	}

	@Override
	public void init(){

		Server.logger.info("Loading Game world");
		PathFileLoader.loadPathFile("cache/.astar");
		Server.logger.info("Pathfinding Map Data Loaded.");
		loadHeightMapFile();
	}

	@Override
	public
	void update() { }

	@Override
	public
	void destruct() { }

	/* Misc Methods */

	/** Set clipping for a game instance; blocked tiles stay blocked **/
	public void setClipping(int instance, int x, int y, int val) {
		GameInstance g = GameInstanceManager.getInstance(instance);
		if (g != null) {
			if (x < 0 || x >= Config.WORLD_SIZE)
				return;
			if (y < 0 || y >= Config.WORLD_SIZE)
				return;
			if (g.mapData[x][y] == 1)
				return;
			g.mapData[x][y] = val;
		}
	}

	/** Get clipping for a game instance **/
	public int getClipping(int instance, int x, int y) {
		GameInstance g = GameInstanceManager.getInstance(instance);
		if (g != null) {
			// Out-of-range tiles and unknown instances read as 1, the same value that setClipping
			// refuses to overwrite.
			if (x < 0 || x >= Config.WORLD_SIZE)
				return 1;
			if (y < 0 || y >= Config.WORLD_SIZE)
				return 1;
			return g.mapData[x][y];
		}

		return 1;
	}
	
	/** Get clipping from the base path map **/
	public int getClipping(int x, int y) {
				
		if (x < 0 || x >= Config.WORLD_SIZE)
			return 1;
		if (y < 0 || y >= Config.WORLD_SIZE)
			return 1;
		return PathFileLoader.mapData[x][y];
	}

	private float[] heightData;
	private int mapWidth, mapHeight;
	
	public void loadHeightMapFile() {
		
		File file = new File("cache/.heightmap");
		// Layout: a width and a height as big-endian ints, then width*height ints in hundredths,
		// so 1234 becomes 12.34. A missing or unreadable file leaves no height data.
		int size = (int) file.length();
		byte[] contents = new byte[size];

		try {
			FileInputStream in = new FileInputStream(file);
			in.read(contents);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}

		ByteBuffer byteBuffer = ByteBuffer.wrap(contents);
		mapWidth = byteBuffer.getInt();
		mapHeight = byteBuffer.getInt();
		
		heightData = new float[mapWidth * mapHeight];
		for (int i = 0; i < mapWidth * mapHeight; i++) {
			heightData[i] = byteBuffer.getInt() / 100.0f;

		}
	
	}
	
	public float getHeight(int x, int y) {
		if (heightData == null)
			return -1;
		if (x < 0 || y < 0)
			return -1;
		if (x >= mapWidth || y >= mapHeight)
			return -1;
		
		
		// Rows are as wide as the file declared, so (5, 2) on a 2000 wide map reads index 4005.
		return heightData[y * mapWidth + x];
		
	}


}

package server.model.world;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import server.Config;

/**
 * The base clipping map, WORLD_SIZE tiles square and indexed [x][y]. The path file holds one byte
 * a tile, x-major: the byte at x * WORLD_SIZE + y is tile (x, y), and 1 marks it blocked.
 */
public class PathFileLoader {

	public static int[][] mapData = new int[Config.WORLD_SIZE][Config.WORLD_SIZE];

	public static void loadPathFile(String path) {
		try {
			byte[] contents = Files.readAllBytes(Paths.get(path));
			for (int x = 0; x < Config.WORLD_SIZE; x++)
				for (int y = 0; y < Config.WORLD_SIZE; y++)
					mapData[x][y] = contents[x * Config.WORLD_SIZE + y];
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

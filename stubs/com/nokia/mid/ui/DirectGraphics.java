/*
 * Small working replacement for the Nokia UI API's DirectGraphics (not served by a registry).
 * fillPolygon fills the polygon on the MIDP Graphics with the ARGB colour; the alpha byte blends
 * (the pixels are drawn as an ARGB image).
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DirectGraphics
{
	private final Graphics g;

	DirectGraphics(Graphics g)
	{
		this.g = g;
	}

	public void fillPolygon(int[] xs, int xOffset, int[] ys, int yOffset, int count, int argb)
	{
		int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
		for (int i = 0; i < count; i++)
		{
			minX = Math.min(minX, xs[xOffset + i]);
			maxX = Math.max(maxX, xs[xOffset + i]);
			minY = Math.min(minY, ys[yOffset + i]);
			maxY = Math.max(maxY, ys[yOffset + i]);
		}
		int w = maxX - minX, h = maxY - minY;
		if (w <= 0 || h <= 0)
		{
			return;
		}
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++)
		{
			for (int x = 0; x < w; x++)
			{
				// even-odd rule at the pixel's centre
				boolean inside = false;
				float px = minX + x + 0.5f, py = minY + y + 0.5f;
				for (int i = 0, j = count - 1; i < count; j = i++)
				{
					int xi = xs[xOffset + i], yi = ys[yOffset + i], xj = xs[xOffset + j], yj = ys[yOffset + j];
					if ((yi > py) != (yj > py) && px < (float) (xj - xi) * (py - yi) / (yj - yi) + xi)
					{
						inside = !inside;
					}
				}
				pixels[y * w + x] = inside ? argb : 0;
			}
		}
		g.drawImage(Image.createRGBImage(pixels, w, h, true), minX, minY, Graphics.TOP | Graphics.LEFT);
	}
}

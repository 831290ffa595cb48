/*
 * Static helpers for the GL ES 2.0 drawing code: uploading bitmaps as textures, compiling and
 * linking shader programs, a random float, and the quad vertex and index buffers that drawables
 * such as Ball use. Every GL call acts on the context current on the calling thread, so these must
 * run on the GL thread. LoadProgram builds on LoadShader, and both signal failure by returning 0,
 * which is never a valid GL object name.
 */
package com.pelvofen.knockdown;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class OpenGLUtils 
{	
	
	/**
	 * Returns the new texture name with linear min and mag filtering and no mipmaps; if the upload
	 * throws, the error is only logged and the name is still returned.
	 */
	static public int LoadTexture(Bitmap bi, Boolean recycle)
	{
		int[] textures = new int[1];
		try {
			GLES20.glGenTextures(1, textures, 0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bi, 0);
        } catch (Exception ex) {
           Log.d("LoadTexture", ex.toString()+":"+ex.getMessage()+":"+ex.getLocalizedMessage());
        }
		// texImage2D has copied the pixels to GL, so the bitmap can be recycled; recycle is a
		// Boolean, so passing null throws when it is unboxed.
		if(recycle)bi.recycle();		
		return textures[0];
	}
	
	public static int LoadShader(String szShader, int iType)
    {
        int[] iCompiled = new int[1];

        int iShader = GLES20.glCreateShader(iType);
        GLES20.glShaderSource(iShader, szShader);
        GLES20.glCompileShader(iShader);
        GLES20.glGetShaderiv(iShader, GLES20.GL_COMPILE_STATUS, iCompiled, 0);

        // 0 means the compile failed, and the info log holds the compiler's errors.
        if (iCompiled[0] == 0) 
        {     
            Log.d("Load Shader Failed", "Compilation\n"+GLES20.glGetShaderInfoLog(iShader));            
            return 0;
        }
        return iShader;
    }

    public static int LoadProgram(String strVSource, String strFSource) 
    {
        int iVShader;
        int iFShader;
        int iProgId;
        int iLinked[] = new int[1];
        
        iVShader = LoadShader(strVSource, GLES20.GL_VERTEX_SHADER);
        if (iVShader == 0) 
        {
            Log.d("Load Program", "Vertex Shader Failed");
            return 0;
        }
        iFShader = LoadShader(strFSource, GLES20.GL_FRAGMENT_SHADER);
        if (iFShader == 0) 
        {
            Log.d("Load Program", "Fragment Shader Failed");
            return 0;
        }
        
        iProgId = GLES20.glCreateProgram();
        
        GLES20.glAttachShader(iProgId, iVShader);
        GLES20.glAttachShader(iProgId, iFShader);

        GLES20.glLinkProgram(iProgId);
        
        GLES20.glGetProgramiv(iProgId, GLES20.GL_LINK_STATUS, iLinked, 0);
        // A link status of 0 means failure; the info log is not read here.
        if (iLinked[0] <= 0) 
        {
            Log.d("Load Program", "Linking Failed");
            return 0;
        }       
        // Deleting after a successful link only flags the shaders; GL frees them when the program
        // is deleted, so the program keeps working.
        GLES20.glDeleteShader(iVShader);
        GLES20.glDeleteShader(iFShader);
        return iProgId;
    }
    
    /**
     * Uniform in [fMin, fMax): with fMin 2, fMax 6 and a random value of 0.25, the result is 2 + 4
     * × 0.25 = 3.
     */
    static public float rnd(float fMin, float fMax)
    {
    	float fRnd = (float)Math.random();
    	return fMin+((fMax-fMin)*fRnd);
    }
    
    public static FloatBuffer createVertexBuffer(float xMin, float yMin, float xMax, float yMax)
	{
    	
    	// Builds a textured quad whose x comes from the negated y bounds and whose y comes from
    	// the negated x bounds; for (-16, -16, 16, 16) the corners are (-16, 16), (-16, -16), (16,
    	// -16) and (16, 16), with UVs (1,0), (1,1), (0,1) and (0,0).
    	float left = xMin, bottom = yMin, right = xMax, top = yMax;
    	int w = 1, h = 1;
    	
    	float m_fVertices[] = 
        {
			// X, Y, Z, U, V  			
			
			-top, -left, 0.0f, w, 0.0f,
			-top, -right, 0.0f, w, h,
			-bottom, -right, 0.0f, 0.0f, h,
			-bottom, -left, 0.0f, 0.0f, 0.0f
        };
    	
        // Direct buffer in native byte order, as the GLES20 pointer calls need: 20 floats at 4
        // bytes each is 80 bytes, and rewinding to position 0 lets readers start at the first
        // vertex.
        ByteBuffer bb = ByteBuffer.allocateDirect(m_fVertices.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fbTemp = bb.asFloatBuffer();
        fbTemp.put(m_fVertices);
        fbTemp.position(0);        
        
        return fbTemp;		
	}
    
    public static ShortBuffer createDrawListBuffer()
	{
		// Two triangles, 0-1-2 and 0-2-3, cover the four-vertex quad from createVertexBuffer; 6
		// shorts take 12 bytes.
		short[] m_sIndices = new short[] {0, 1, 2, 0, 2, 3};
		
		ShortBuffer fbTemp;		
		
		ByteBuffer bb = ByteBuffer.allocateDirect(m_sIndices.length * 2);
        bb.order(ByteOrder.nativeOrder());
        fbTemp = bb.asShortBuffer();
        fbTemp.put(m_sIndices);
        fbTemp.position(0);        
        
        return fbTemp;	
	}
    
    
}

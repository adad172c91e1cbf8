package oncc.packages.amazon;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Log of the AWS servlet exchanges (one "timestamp:type:text" line each), kept in a file of the
 * app's private storage so it can be sent with a push problem report.
 */
public class ApiLog
{
    private static final String FILE_NAME = "awslog.txt";

    private final File _file;

    public ApiLog(Context context)
    {
        _file = new File(context.getFilesDir(), FILE_NAME);
    }

    public synchronized void writeData(String line) throws IOException
    {
        try (FileWriter writer = new FileWriter(_file, true))
        {
            writer.write(line + "\n");
        }
    }

    public File getLogFile()
    {
        return _file;
    }
}

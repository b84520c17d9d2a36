package cn.melsadex.net.imgcache;

/** Android's AsyncTask under the library's name. */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}

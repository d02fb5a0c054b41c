/*
 * Callback interface that receives a result together with its source and context.
 */
package unnamed;

public interface ResultCallback {
   void onResult(ResultSource source, ResultData data, ResultContext context);
}

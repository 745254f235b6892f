/*
 * Fetches a purchased resource file for the character select screen in AsyncTask's three phases.
 * onPreExecute, on the UI thread, asks the shop server for the download URL and size of the
 * ProductHolder product and shows a progress dialog. doInBackground streams the HTTP body into a
 * file under external storage and publishes percentages. onPostExecute checks the status code and
 * file length, then shows a success, failure or error dialog. Fields carry state between phases,
 * and the task writes select.totalSize and select.firstLoad and the ResourceManager status that
 * CharacterSelect reads.
 */
package com.vellafen.tbl2d_g.characterSelect;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONObject;

import com.vellafen.tbl2d_g.util.AppInfoManager;
import com.vellafen.tbl2d_g.util.AppUtil;
import com.vellafen.tbl2d_g.util.HttpControl;
import com.vellafen.tbl2d_g.util.JsonConvert;
import com.vellafen.tbl2d_g.util.ProductHolder;
import com.vellafen.tbl2d_g.util.ProductInfo;
import com.vellafen.tbl2d_g.util.ResourceManager;
import com.vellafen.tbl2d_g.util.ShopUrls;

// リソースダウンロードタスク
class ResourceDownloadTask extends AsyncTask<Void, Integer, Void> implements DialogInterface.OnCancelListener {

	// ターゲットファイル
	private File targetFile = null;
	// 総ダウンロードバイト数
	private long bytesDownloaded = 0;

	// HTTP ステータスコード
	private int statusCode = 0;
	// バッファサイズ
	private int bufferSize = 10240;
	// エラーコード
	private int errorCode = 0;
	// リソースインデックス
	private int resourceIndex = 0;

	// 成功した場合
	boolean success = true;

	// ダウンロード URL
	String url = null;
	// 署名
	String sign = null;
	// チェックサム
	String checksum = null;
	// UUID
	String uuid = null;
	// サイズ
	int size = 0;

	// コンテキスト
	private Context context;
	/**
	 * Created in download and shut down on every path that leaves it after the request is built.
	 */
	private DefaultHttpClient httpClient;
	/**
	 * Both streams are opened only on a 200 response; otherwise they stay null and the copy loop
	 * is skipped.
	 */
	private BufferedOutputStream output;
	private BufferedInputStream input;
	/**
	 * Created only when the server info was read successfully, so showResult checks it for null.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Owning screen: the task reads pendingIndex and gameState and writes totalSize, firstLoad and
	 * downloadTask.
	 */
	final CharacterSelect select;

	// コンストラクタ
	public ResourceDownloadTask(CharacterSelect select, Context context) {
		this.select = select;
		this.context = context;
	}

	// バックグラウンド処理
	protected Void download(Void... inputIds) {
		// A failure in onPreExecute skips the request entirely, leaving firstLoad false as
		// onPreExecute set it.
		if (this.success) {
			// The server-reported size is the divisor for progress: with size 5,000,000, after
			// 1,250,000 bytes the percentage is 1,250,000 * 100 / 5,000,000 = 25; bytesDownloaded
			// is long so the product does not overflow.
			select.totalSize = this.size;
			// HTTPクライアントを生成
			this.httpClient = new DefaultHttpClient();

			// リクエストを作成
			HttpGet get = new HttpGet(this.url);
			// タイムアウト設定
			this.httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
			// レスポンスを取得
			HttpResponse response = null;
			try {
				// If execute throws, statusCode stays 0 and errorCode stays 0, so showResult
				// reports only the generic failure.
				response = this.httpClient.execute(get);
			} catch (ClientProtocolException e) {
				this.httpClient.getConnectionManager().shutdown();
				return null;
			} catch (IOException e) {
				this.httpClient.getConnectionManager().shutdown();
				return null;
			}
			// Status codes other than 200, 404 and 408 leave errorCode 0 and open no streams.
			statusCode = response.getStatusLine().getStatusCode();

			// リソースファイル名
			String resourceFileName = "";
			// ファイルの状態によって処理を分岐
			if (statusCode == HttpStatus.SC_OK) {
				// resourceIndex must be the position of resourceFileName in tgs and rt in
				// showResult, e.g. item_tiger_home_g gives tgs[2] = "tiger_roo.kog"; an unmatched
				// id leaves the name empty and the index 0.
				ProductInfo product = ProductHolder.product;
				if (product.productId.equals("item_tiger_apolonmedia_g")) {
					resourceFileName = "tiger_apo.kog"; resourceIndex = 0;
				} else if (product.productId.equals("item_tiger_home_g")) {
					resourceFileName = "tiger_roo.kog"; resourceIndex = 2;
				} else if (product.productId.equals("item_tiger_training_g")) {
					resourceFileName = "tiger_tra.kog"; resourceIndex = 1;
				} else if (product.productId.equals("item_tiger_herobar_g")) {
					resourceFileName = "tiger_bar.kog"; resourceIndex = 3;
				} else if (product.productId.equals("item_tiger_oriental_g")) {
					resourceFileName = "tiger_ori.kog"; resourceIndex = 10;
				} else if (product.productId.equals("item_tiger_fortresstower_g")) {
					resourceFileName = "tiger_por.kog"; resourceIndex = 11;
				} else if (product.productId.equals("item_bunny_apolonmedia_g")) {
					resourceFileName = "bunny_apo.kog"; resourceIndex = 4;
				} else if (product.productId.equals("item_bunny_home_g")) {
					resourceFileName = "bunny_roo.kog"; resourceIndex = 6;
				} else if (product.productId.equals("item_bunny_training_g")) {
					resourceFileName = "bunny_tra.kog"; resourceIndex = 5;
				} else if (product.productId.equals("item_bunny_observation_g")) {
					resourceFileName = "bunny_tow.kog"; resourceIndex = 7;
				} else if (product.productId.equals("item_bunny_streetvision_g")) {
					resourceFileName = "bunny_str.kog"; resourceIndex = 12;
				} else if (product.productId.equals("item_bunny_skatingrink_g")) {
					resourceFileName = "bunny_ska.kog"; resourceIndex = 13;
				} else if (product.productId.equals("item_tiger_lump_g")) {
					resourceFileName = "tiger_all.kog"; resourceIndex = 8;
				} else if (product.productId.equals("item_bunny_lump_g")) {
					resourceFileName = "bunny_all.kog"; resourceIndex = 9;
				}  else if (product.productId.equals("item_ivan_heroacademy_g")) {
					resourceFileName = "ivan_aca.kog"; resourceIndex = 14;
				}  else if (product.productId.equals("item_ivan_training_g")) {
					resourceFileName = "ivan_tra.kog"; resourceIndex = 15;
				}  else if (product.productId.equals("item_keith_park_g")) {
					resourceFileName = "keith_par.kog"; resourceIndex = 16;
				}  else if (product.productId.equals("item_keith_training_g")) {
					resourceFileName = "keith_tra.kog"; resourceIndex = 17;
				}
				// The test product reuses index 0, which is already the default and matches
				// tiger_apo.kog in tgs.
				if (product.productId.equals("android.test.purchased")) {
					resourceFileName = "tiger_apo.kog";
				}

				// SDカードがマウントされているかチェック
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_UNMOUNTED)) {
					select.firstLoad = true;
					errorCode = 3;
					this.httpClient.getConnectionManager().shutdown();
					return null;
				}

				// ディレクトリ作成
				File dir = new File(System.getenv("EXTERNAL_STORAGE"), "/Android/data/" + context.getPackageName());
				if (!dir.exists()) dir.mkdirs();

				// ファイル作成
				targetFile = new File(System.getenv("EXTERNAL_STORAGE") + "/Android/data/com.vellafen.tbl2d_g/" + resourceFileName);
				
				// 読み込み・書き込みストリームを開く
				InputStream stream = null;
				// Failures to get the body are swallowed and leave stream null.
				try { stream = response.getEntity().getContent(); } catch (IllegalStateException e) { } catch (IOException e) { }
				input = new BufferedInputStream(stream, bufferSize);
				output = null;
				// If the file cannot be created, output stays null, nothing is copied and no
				// status is set.
				try { output = new BufferedOutputStream(new FileOutputStream(this.targetFile, false), bufferSize); } catch (FileNotFoundException e) { }
			} else if (statusCode == HttpStatus.SC_NOT_FOUND) {
				errorCode = 1;
			} else if (statusCode == HttpStatus.SC_REQUEST_TIMEOUT) {
				errorCode = 2;
			}

			byte[] buffer = new byte[bufferSize];
			int bytesRead = 0;
			try {
				// ストリームが開けなかった場合は書き込まない
				if (input != null && output != null) {
					// read returns -1 only at end of stream, so the completed status is set only
					// after the whole body is written; an IOException skips it.
					while ((bytesRead = input.read(buffer)) != -1) {
						output.write(buffer, 0, bytesRead);
						bytesDownloaded += bytesRead;
						publishProgress((int) (this.bytesDownloaded * 100 / select.totalSize));
					}
					// 完了通知
					ResourceManager.getInstance().setStatus(resourceFileName, 1);
				}
			} catch (IOException e) {
				// 途中でエラーなのでファイルを壊れたものとみなして削除
				if (targetFile != null) {
					// A partly written file is deleted so its length cannot pass the check in
					// showResult.
					targetFile.delete();
				}
			} finally {
				// Runs after success or failure: shuts down the client, then flushes and closes
				// output before input.
				this.httpClient.getConnectionManager().shutdown();
				try {
					if (output != null) {
						output.flush();
						output.close();
					}
				} catch (IOException e) {
				}
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			// 初回フラグをtrueに
			select.firstLoad = true;
		}
		// The result is always null; showResult works from the fields instead.
		return null;
	}

	// 結果表示処理
	protected void showResult(Void o) {
		// Any exception here is swallowed so the errorCode dialogs below still appear.
		try {
			if (progressDialog != null) progressDialog.dismiss();
			String productName = "";
			// Slot numbers run 1 to 18 without 9 and 10 and differ from resourceIndex numbering;
			// an unknown slot leaves the name empty.
			switch (select.remapSlotIdReverse(select.pendingIndex)) {
				case 1: productName = "虎徹/アポロンメディア"; break;
				case 2: productName = "虎徹/トレーニングセンター"; break;
				case 3: productName = "虎徹/自宅"; break;
				case 4: productName = "虎徹/ヒーローズバー"; break;
				case 5: productName = "バーナビー/アポロンメディア"; break;
				case 6: productName = "バーナビー/トレーニングセンター"; break;
				case 7: productName = "バーナビー/自宅"; break;
				case 8: productName = "バーナビー/展望台"; break;
				case 11: productName = "虎徹/オリエンタルタウン"; break;
				case 12: productName = "虎徹/フォートレスタワー"; break;
				case 13: productName = "バーナビー/街頭ビジョン"; break;
				case 14: productName = "バーナビー/スケート場"; break;
				case 15: productName = "イワン/ヒーローアカデミー"; break;
				case 16: productName = "イワン/トレーニングセンター"; break;
				case 17: productName = "キース/公園"; break;
				case 18: productName = "キース/トレーニングセンター"; break;
			}

			String[] tgs = {"tiger_apo.kog","tiger_tra.kog","tiger_roo.kog","tiger_bar.kog",
					"bunny_apo.kog","bunny_tra.kog","bunny_roo.kog","bunny_tow.kog","tiger_all.kog","bunny_all.kog",
					"tiger_ori.kog","tiger_por.kog","bunny_str.kog","bunny_ska.kog",
					"ivan_aca.kog", "ivan_tra.kog",
					"keith_par.kog", "keith_tra.kog"};

			// Length of the file written by download, looked up by the same resourceIndex.
			long p = AppUtil.getExternalFileSize(tgs[resourceIndex]);
			// Expected file lengths in the same order as tgs; success needs an exact match, so a
			// truncated or partial file fails.
			long[] rt = {17364327, 24410866, 20932258, 22168971,
					17123308, 21801806, 20283380, 20573654, 84876389, 79782115,
					38230047, 36521165, 37154777, 34643775,
					45051325, 40790906,
					43621849, 41917466};

			// resourceIndex is set only by a download that got its answer, so without one nothing
			// was downloaded.
			if(statusCode != HttpStatus.SC_OK || rt[resourceIndex] != p) success = false;

			// The possession list is refreshed only when both the status code and length check
			// passed.
			if (this.success) {
				AppUtil.showDialog(this.context, "ダウンロードが完了しました。", productName + "が使用できるようになりました。");
				// 更新する
				this.select.refreshPossession();
			} else {
				AppUtil.showDialog(this.context, "ダウンロードに失敗しました。", productName + "のダウンロードが完了しませんでした。\n電波状況を確認してください。");
			}
		} catch(Exception e) {}
		// These dialogs show in addition to the result dialog, e.g. a 404 gives the failure dialog
		// and then the not-found dialog.
		if (errorCode == 1) {
			AppUtil.showDialog(this.context, "エラー", "ダウンロードファイルが見つかりません");
		} else if (errorCode == 2) {
			AppUtil.showDialog(this.context, "エラー", "コネクションタイムアウト");
		} else if (errorCode == 3) {
			AppUtil.showDialog(this.context, "エラー", "SDカードがマウントされていません");
		}
	}

	// 進捗表示更新処理
	protected void updateProgress(Integer... progress) {
		// 進捗表示の更新
		progressDialog.setProgress(progress[0]);
	}

	@Override
	protected Void doInBackground(Void... inputIds) {
		// Runs on the worker thread; all the download work lives in download.
		return (Void) download(inputIds);
	}
	
	// タスクをキャンセルする(プログレスバーのキャンセル)
	@Override
	public void onCancel(DialogInterface dialog) {
		// タスクをキャンセル
		this.cancel(true);
		// Also cancels the task the screen holds in downloadTask and clears that reference.
		select.downloadTask.cancel(true);
		select.downloadTask = null;
	}

	@Override
	protected void onPostExecute(Void o) {
		// Runs on the UI thread only when the task was not cancelled.
		showResult(o);
	}

	// 準備処理を行う
	@Override
	protected void onPreExecute() {
		// ロードフラグを倒す
		select.firstLoad = false;
		// ダウンロード情報を取得
		ProductInfo product = ProductHolder.product;

		// With no product no dialog is created, download does nothing and showResult reports
		// failure.
		if (product == null) {
			this.success = false;
		} else {
			// 結果を取得
			String jsonStr = null;
			String act = "";
			// Products whose key is "list" use the "resource" action; every other key uses
			// "rresource".
			if ("list".equals(product.key)) act = "resource";
			else act = "rresource";

			// ダウンロード情報をサーバーから取得する
			Map<String, String> querys = new HashMap<String, String>();
			querys.put("app_id", AppInfoManager.packageName);
			querys.put("product_id", product.productId);
			querys.put("uuid", AppInfoManager.deviceId);
			// item_id carries the same value as product_id.
			querys.put("item_id", product.productId);
			querys.put("resource_rev", product.resourceRev);
			querys.put("signedData", ProductHolder.orderId);
			querys.put("signature", ProductHolder.orderToken);
			querys.put("ostype", AppInfoManager.deviceInfo);

			String url = ShopUrls.buildUrl(act, querys);
			// A null response marks failure and no progress dialog is shown.
			jsonStr = HttpControl.get(url);

			if (jsonStr == null) {
				this.success = false;
			} else {
				JSONObject result = JsonConvert.getResultObject(jsonStr);

				if (result == null) {
					this.success = false;
				} else {
					// Any missing field marks failure; fields read before the exception keep their
					// values.
					try {
						this.url = result.getString("url");
						this.sign = result.getString("sign");
						JSONObject metaData = result.getJSONObject("meta_data");
						this.checksum = metaData.getString("checksum");
						this.uuid = metaData.getString("uuid");
						this.size = metaData.getInt("size");
					} catch (Exception e) {
						this.success = false;
					}
				}
			}

			if (this.success) {
				// ダウンロードプログレスバー作成
				this.progressDialog = new ProgressDialog(this.context);
				this.progressDialog.setTitle("Please wait");
				this.progressDialog.setMessage("Loading data...");
				this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				// Not cancelable, so touching outside or pressing back does not dismiss it.
				this.progressDialog.setCancelable(false);
				this.progressDialog.setOnCancelListener(this);
				// 検索キー・戻るキーは無視し、音量キーを処理する
				this.progressDialog.setOnKeyListener(new DownloadKeyListener(this));
				// The maximum of 100 matches the percentage computed in download.
				this.progressDialog.setMax(100);
				this.progressDialog.setProgress(0);
				this.progressDialog.show();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		// Values passed to publishProgress in download arrive here on the UI thread.
		updateProgress(progress);
	}
}

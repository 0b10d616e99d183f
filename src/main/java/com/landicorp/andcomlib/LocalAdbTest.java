/*
 * Runs a repeated install test on the device. It downloads an APK over FTP, installs and
 * uninstalls it with pm through a root shell, and uploads the local folder back, counting
 * successes and failures of each step. A full run repeats these four steps twenty times, then
 * writes success rates through OutputRet and uploads the result log to the server. Each list row
 * starts a background thread. The test methods are synchronized on the activity, so a full run and
 * single-step taps execute one at a time and update the same counters. Progress goes to the log
 * view through ShowLogHandler.
 */
package com.landicorp.andcomlib;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.landicorp.file.FileCfg;
import com.landicorp.fileload.FileLoad;
import com.landicorp.poslog.Log;
import com.landicorp.poslog.LoggerConfig;
import com.landicorp.poslog.OutputRet;
import com.landicorp.sdcard.SDCard;
import com.landicorp.system.ProductInfo;
import com.landicorp.testframe.AndComLibBaseActivity;
import com.landicorp.testframe.LogView;
import com.landicorp.testframe.ShowLogHandler;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class LocalAdbTest extends AndComLibBaseActivity {

	ListView listView;
	FileCfg fileCfg = new FileCfg();
	FileLoad fileLoad;
	SDCard sdCard = new SDCard( );
	String localFileName;
	String localPath;
	String packageName = "com.example.minsheng";
	private final static String TAG = "landi_tag_andcomlib_BluetoothTransTest";
	boolean isExit = true;
	
	/**
	 * Per-step tallies. Only initCount resets them, at the start of a full run, so single-step
	 * taps keep adding to them until the next full run.
	 */
	int ftpDownLoadError = 0;
	int ftpDownLoadSuccess = 0;
	int ftpUpLoadError = 0;
	int ftpUpLoadSuccess = 0;
	int pmInstallSuccess = 0;
	int pmInstallError = 0;
	int pmUninstallSuccess = 0;
	int pmUninstallError = 0;
	LogView logView;
	ShowLogHandler showLogHandler;
	
	/**
	 * Runs cmd in a root shell by starting su and writing the command to its standard input.
	 * Standard output is read to the end first, then standard error, which is only logged, and
	 * then the process is awaited. Returns the output lines, each ending in a newline, or an empty
	 * string when nothing was printed. If an exception occurs, it returns whatever was read before
	 * it, since the exception is only logged. The process is destroyed in every case.
	 */
	public static String exc( String cmd )
	{
		Log.i( TAG, "------cmd:" + cmd );
		String real = "";
		Process process = null;
		try
		{
			process = Runtime.getRuntime().exec( "/system/bin/su" );
			DataOutputStream dos = new DataOutputStream( process.getOutputStream( ) );
			dos.writeBytes( cmd );
			dos.flush( );
			// Closing standard input marks the end of the shell's input. The command carries no
			// newline of its own, so the shell can finish and close its output, letting the reads
			// below end.
			dos.close( );

			// Collect the command's output
			BufferedReader inChannelIn = new BufferedReader( new InputStreamReader( process.getInputStream( ) ) );
			try
			{
				String readLine;
				while( ( readLine = inChannelIn.readLine() ) != null )
				{
					// Each line is re-terminated with a newline, which the success checks in
					// pmInstallTest and pmUninstallTest rely on.
					real += readLine + "\n";
					Log.i( TAG, "#####Msg:"+readLine );
				}
			} catch( IOException e )
			{
				e.printStackTrace( );
			} finally
			{
				inChannelIn.close( );
			}
			BufferedReader errChannelIn = new BufferedReader( new InputStreamReader( process.getErrorStream( ) ) );
			try
			{
				String errLine;
				while( ( errLine = errChannelIn.readLine() ) != null )
				{
					Log.i( TAG, "#####Err:"+errLine );
				}
			} finally
			{
				errChannelIn.close( );
			}
			// Waits for the shell to exit only after both streams have been drained.
			process.waitFor( );
		} catch( Exception e )
		{
			e.printStackTrace( );
		} finally
		{
			if ( process != null )
			{
				process.destroy( );
			}
		}
		Log.i( TAG, "-----------------------------------------" );
		return real;
	}
	
	private void initCount(){
		ftpDownLoadError = 0;
		ftpDownLoadSuccess = 0;
		ftpUpLoadError = 0;
		ftpUpLoadSuccess = 0;
		pmInstallSuccess = 0;
		pmInstallError = 0;
		pmUninstallSuccess = 0;
		pmUninstallError = 0;
	}
	
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.test_layout );
		// Fixed to portrait, so rotating the device does not recreate the activity.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		initView( );
		setListener( );
		// Server address, port and credentials are fixed here; every FTP call below goes through
		// this one FileLoad.
		fileLoad = new FileLoad( "192.168.55.100", 8989, "test", "test" );
		localPath = sdCard.getSDCardPath() + "LocalAdbTest";
		localFileName = localPath + "/debug.apk";
		// A failed mkdir only shows a warning; the test rows stay usable.
		if ( !fileCfg.mkDir( localPath ) )
		{
			Toast.makeText( LocalAdbTest.this, "创建本地文件失败,不要进行测试", Toast.LENGTH_LONG ).show();
		}
	}
	
	private void initView()
	{
		listView = ( ListView ) findViewById( R.id.lv_test_castList );
		ArrayAdapter<String> adapter = new ArrayAdapter<String>( this, android.R.layout.simple_expandable_list_item_1, getData( ) );
		listView.setAdapter( adapter );
		logView = ( LogView )findViewById( R.id.lv_test_showMessage );
		showLogHandler = new ShowLogHandler( logView );
	}

	private synchronized void ftpDownloadTest( )
	{
		// Fetches the APK that pmInstallTest then installs. A return of 0 counts as success; any
		// other value is shown with the running error count.
		int ret = fileLoad.downLoadFile( localFileName, "/LocalAdbTest/debug.apk", 5000 );
		if ( ret == 0 )
		{
			ftpDownLoadSuccess++;
			showMessage("downLoadFile success:"+ftpDownLoadSuccess, true);
		} else
		{
			ftpDownLoadError++;
			showMessage("downLoadFile error.ret:"+ret+";errorTime:"+ftpDownLoadError, true);
		}
	}

	private synchronized void ftpUploadTest( )
	{
		// Uploads the whole local folder into a remote folder named after the device model, so
		// results from different models stay apart.
		int ret = fileLoad.uploadPath( localPath, "/LocalAdbTest/" + ProductInfo.getModel(), 5000 );
		if ( ret == 0 )
		{
			ftpUpLoadSuccess++;
			showMessage("upLoadPath success:"+ftpUpLoadSuccess, true);
		} else
		{
			ftpUpLoadError++;
			showMessage("upLoadPath error.ret:"+ret+";errorTime:"+ftpUpLoadError, true);
		}
	}
	
	private synchronized void pmInstallTest()
	{
		String ret = exc( "pm install -r " + localFileName );
		// Prepending a newline lets a match on the first line count, and lowercasing accepts any
		// case. Example: output "Success" plus newline becomes newline, success, newline and
		// counts, while "Failure [...]" does not. Only a line that is exactly the word success
		// passes.
		if ( ( "\n" + ret ).toLowerCase( ).contains( "\nsuccess\n" ) )
		{
			pmInstallSuccess++;
			showMessage("pmInstall success:"+pmInstallSuccess, true);
		}else
		{
			pmInstallError++;
			showMessage("pmInstall error:"+pmInstallError, true);
		}
	}
	
	private synchronized void pmUninstallTest()
	{
		// Uninstalls the package named by packageName and uses the same success test as the
		// install step.
		String ret = exc( "pm uninstall "+packageName );
		if ( ( "\n" + ret ).toLowerCase( ).contains( "\nsuccess\n" ) )
		{
			pmUninstallSuccess++;
			showMessage("pmUninstall success:"+pmUninstallSuccess, true);
		}else
		{
			pmUninstallError++;
			showMessage("pmUninstall error:"+pmUninstallError, true);
		}
	}
	
	/**
	 * Not synchronized, so it can run while a test is in progress.
	 */
	private void amStartActivity()
	{
		exc("am start -n \"com.landicorp.landicomtest/com.landicorp.landicomtest.MyActivity\" -a android.intent.action.MAIN -c android.intent.category.LAUNCHER");
	}
	
	/**
	 * Holds the activity lock for all twenty rounds plus result writing and upload, so single-step
	 * taps made meanwhile wait until the whole run ends. Each round runs download, install,
	 * uninstall and upload in that order, since install needs the downloaded file.
	 */
	private synchronized void localAdbTest()
	{
		initCount();
		for ( int i = 0; i < 20; i++ )
		{
			showMessage("流程测试,第:"+(i+1)+"次",true);
			ftpDownloadTest();
			pmInstallTest();
			pmUninstallTest();
			ftpUploadTest();
		}
		writeResult();
		uploadResult();
	}
	
	/**
	 * Turns each pair of counters into a percentage, leaving it at 0 when a step never ran so
	 * there is no division by zero. Example: 19 successes and 1 error give 1900 / 20 = 95.0,
	 * stored as 19/20=95.0.
	 */
	private void writeResult()
	{
		// LinkedHashMap keeps the entries in insertion order for the written result.
		LinkedHashMap<String, LinkedHashMap<String, String>> result = new LinkedHashMap<String, LinkedHashMap<String, String>>( );
		LinkedHashMap<String, String> resultDetail = new LinkedHashMap<String, String>( );
		float ftpDownRate = 0;
		float ftpUpRate = 0;
		float pmInstallRate = 0;
		float pmUninstallRate = 0;
		if (( ftpDownLoadError + ftpDownLoadSuccess ) !=0 )
		{
			ftpDownRate = ( ( ftpDownLoadSuccess * 100.0F ) / (float)( ftpDownLoadError + ftpDownLoadSuccess ) );
		}
		if (( ftpUpLoadError + ftpUpLoadSuccess ) != 0 )
		{
			ftpUpRate = ( ( ftpUpLoadSuccess * 100.0F ) / (float)( ftpUpLoadError + ftpUpLoadSuccess ) );
		}
		if ((  pmInstallError + pmInstallSuccess )!= 0 )
		{
			pmInstallRate = ( ( pmInstallSuccess * 100.0F ) / (float)( pmInstallError + pmInstallSuccess ) );
		}
		if (( pmUninstallError + pmUninstallSuccess ) != 0 )
		{
			pmUninstallRate = ( ( pmUninstallSuccess * 100.0F ) / (float)( pmUninstallError + pmUninstallSuccess ) );
		}
		resultDetail.put( "FtpDown", ftpDownLoadSuccess + "/" + ( ftpDownLoadError + ftpDownLoadSuccess ) + "=" + ftpDownRate );
		resultDetail.put( "FtpUp", ftpUpLoadSuccess + "/" + ( ftpUpLoadError + ftpUpLoadSuccess ) + "=" + ftpUpRate );
		resultDetail.put( "Install", pmInstallSuccess + "/" + (( pmInstallSuccess + pmInstallError )) + "=" + pmInstallRate );
		resultDetail.put( "Uninstall", pmUninstallSuccess + "/" + (( pmUninstallError + pmUninstallSuccess )) + "=" + pmUninstallRate );
		result.put( "LocalAdb", resultDetail );
		OutputRet.writeOutputResult( "LocalAdbTest", result, false );
	}
	
	/**
	 * Uploads the result log from the test log folder to the model's remote folder. Being
	 * synchronized, it cannot overlap a running test when started from the menu.
	 */
	private synchronized void uploadResult()
	{
		showMessage("测试结果上传中，请稍等...",true);
		int ret = fileLoad.uploadFile( LoggerConfig.getTestLogPath() + File.separator + "case_LocalAdbTest_result_log.txt", "/LocalAdbTest/" + ProductInfo.getModel() + "/case_LocalAdbTest_result_log.txt", 5000 );
		if ( ret == 0 )
		{
			showMessage("成功上传测试结果",true);
		}else
		{
			showMessage("测试结果未上传，请通过Menu重新上传",true);
		}
	}
	
	private void setListener( )
	{
		listView.setOnItemClickListener( new AdapterView.OnItemClickListener( )
		{

			@Override
			public void onItemClick( AdapterView<?> parent, View view, final int position, long id )
			{
				// Positions follow getData: 0 is the full run, 1 to 4 are single steps, 5 launches
				// an activity, and 6 is a raw install whose output is only logged.
				switch( position )
				{
					case 0:
						new Thread(){
							public void run(){
								super.run();
								isExit = false;
								localAdbTest();
								isExit = true;
							}
						}.start();
						break;
					case 1:
						new Thread(){
							public void run(){
								super.run();
								isExit = false;
								ftpDownloadTest();
								isExit = true;
							}
						}.start();
						break;
					case 2:
						new Thread(){
							public void run(){
								super.run();
								isExit = false;
								pmInstallTest();
								isExit = true;
							}
						}.start();
						break;
					case 3:
						new Thread(){
							public void run(){
								super.run();
								isExit = false;
								pmUninstallTest();
								isExit = true;
							}
						}.start();
						break;
					case 4:
						new Thread(){
							public void run(){
								super.run();
								isExit = false;
								ftpUploadTest();
								isExit = true;
							}
						}.start();
						break;
					case 5:
						new Thread(){
							public void run(){
								super.run();
								isExit = false;
								amStartActivity();
								isExit = true;
							}
						}.start();
						break;
					case 6:
						new Thread(){
							public void run(){
								super.run();
								// Calls exc directly, so this row skips the synchronized wrapper
								// and leaves the counters unchanged.
								Log.i( TAG, "{{{{{{[" + exc( "pm install -r " + localFileName ) + "]}}}}}}" );
							}
						}.start();
						break;
				}
			}
		} );
	}

	private List<String> getData( )
	{
		List<String> data = new ArrayList<String>( );
		data.add( "整体测试" );
		data.add( "单项:下载" );
		data.add( "单项:安装" );
		data.add( "单项:卸载" );
		data.add( "单项:上传" );
		data.add( "运行" );
		data.add( "调试" );

		return data;
	}
	
	/**
	 * Every test thread reports through this one method.
	 */
	public void showMessage(String m, boolean showTime)
	{
		showLogHandler.showMessage( m, showTime );
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy( );
		isExit = true;
	}
	
	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
		// Item id 1 is the value onOptionsItemSelected checks.
		menu.add( 0, 1, 0, "上传测试结果" ).setIcon( android.R.drawable.ic_delete );
		return super.onCreateOptionsMenu( menu );
	}
	
	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		int id = item.getItemId( );
		if ( id == 1 )
		{
			// The upload runs on a new thread because it blocks on the network; returning true
			// below marks the item as handled.
			new Thread()
			{
				public void run()
				{
					super.run( );
					uploadResult();
				}
			}.start( );
		}else
		{
			return super.onOptionsItemSelected( item );
		}
		return true;
	}

}

/*
 * Runs one of three logo steps, chosen by the constructor used: deleting, saving an upload, or
 * cropping. Each run opens its own connection, which the finally block closes, and keeps the given
 * Member in step with the stored row. An upload stores the picture's relative path as the upload
 * image. The six-argument constructor then crops from that path; it leaves type null, which makes
 * execute fall through to the crop branch.
 */
package garsazo.Process;

import c9x4.Framework.Core.Format;
import c9x4.Framework.Core.PlatForm;
import c9x4.Framework.CoreObjects.MediaFile;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection;
import c9x4.Framework.JobCenter.AbstractProcess;
import c9x4.Web.WebObjects.IUploadContext;

import garsazo.BusinessObjects.Member;
import garsazo.DataServices.AppConfig;
import garsazo.DataServices.Providers.MemberProvider;

/**
 * A member's logo: the uploaded picture (kept as upload_image for the member to crop), the logo cropped
 * from it and sized to AppConfig.defaultLogoWidth/Height (image), or both deleted. The member given is
 * updated too.
 */
public class MemberLogoProcess extends AbstractProcess {

	public enum ProcessTypes {
		DeleteImage, UploadForCrop
	}

	private final Member member;
	private final ProcessTypes type;
	private IUploadContext ctx;
	private String croppedImage;
	private int width, height, x, y;

	public MemberLogoProcess(Member member, ProcessTypes type) {
		this.member = member;
		this.type = type;
	}

	public MemberLogoProcess(Member member, IUploadContext ctx, ProcessTypes type) {
		this(member, type);
		this.ctx = ctx;
	}

	/**
	 * Crops the logo out of the uploaded picture (a path under the document path) at x, y.
	 */
	public MemberLogoProcess(Member member, String croppedImage, int width, int height, int x, int y) {
		// A null type is what sends execute to the crop branch.
		this(member, null);
		this.croppedImage = croppedImage;
		this.width = width;
		this.height = height;
		this.x = x;
		this.y = y;
	}

	@Override
	public void execute() throws Exception {
		iSqlConnection cn = new iSqlConnection();
		MemberProvider p = new MemberProvider();
		try {
			if (type == ProcessTypes.DeleteImage) {
				// The stored row is read before deleteImage clears it, so its file paths are still
				// known for deleteFiles.
				Member stored = p.loadMember(cn, member.getId());
				p.deleteImage(cn, member.getId());
				DeleteStoryProcess.deleteFiles(stored.getImage(), stored.getUploadImage());
				member.setImage("");
				member.setUploadImage("");
				member.setImageWidth(0);
				member.setImageHeight(0);
			} else if (type == ProcessTypes.UploadForCrop) {
				// Only the first uploaded file is used. Its path is relative to the document path
				// and starts with the member id.
				String image = "member/" + member.getId() + "-" + Format.formatFileName(ctx.getUploadedFiles().get(0));
				PlatForm.folderExists(AppConfig.documentPath + "member/", true);
				ctx.saveFile(0, AppConfig.documentPath + image);
				p.updateMemberUploadImage(cn, member.getId(), image);
				member.setUploadImage(image);
			} else {
				String folder = AppConfig.documentPath + "member/";
				String name = PlatForm.stripFileNoExtension(croppedImage);
				MediaFile file = new MediaFile(AppConfig.documentPath + croppedImage);
				file.cropImage(folder, name + "-crop", width, height, x, y);
				file.copyResizedToOriginal();
				file.resizeImage(folder, name + "-logo", AppConfig.defaultLogoWidth, AppConfig.defaultLogoHeight);
				// Only the -logo image is kept. The intermediate -crop file is deleted by its name
				// with .jpg appended, matching the .jpg that the stored image path also appends.
				PlatForm.deleteFile(folder + name + "-crop.jpg");
				file.loadResizedImageSize();
				// Like the upload path, this is kept relative to the document path, so a later
				// DeleteImage can join it to that path in deleteFiles.
				member.setImage("member/" + file.getResizedFile() + ".jpg");
				member.setImageWidth(file.getDetectedWidth());
				member.setImageHeight(file.getDetectedHeight());
				// The row is written only after cropping and resizing succeed, so a failure in
				// either leaves the stored logo and this Member's image unchanged.
				p.updateMemberImage(cn, member);
			}
		} finally {
			cn.close();
		}
	}
}

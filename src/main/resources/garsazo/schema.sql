-- The garsazo back end's database (MySQL / MariaDB): the tables, columns, keys and defaults that the
-- providers' SQL reads and writes, the rows the code assumes, and the stored procedures that the
-- inline-SQL path (ProviderBase.defaultProviderStatements = true) still calls.
-- Load it into an empty database:  mysql -u garsazo -pgarsazo garsazo < schema.sql

CREATE TABLE badge (
  badgeid INT AUTO_INCREMENT PRIMARY KEY,
  badge_name VARCHAR(100),
  description VARCHAR(500),
  earned_description VARCHAR(500),
  image VARCHAR(300),
  filename VARCHAR(300),
  active TINYINT(1) NOT NULL DEFAULT 1,
  date_entered DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE blog (
  blogid INT AUTO_INCREMENT PRIMARY KEY,
  blog_date DATE,
  categoryid INT,
  memberid INT,
  title VARCHAR(255),
  content TEXT,
  youtube_url VARCHAR(300),
  image VARCHAR(300),
  image_width INT NOT NULL DEFAULT 0,
  image_height INT NOT NULL DEFAULT 0,
  filename VARCHAR(300),
  total_comments INT NOT NULL DEFAULT 0,
  active TINYINT(1) NOT NULL DEFAULT 1,
  date_entered DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE blog_comment (
  blog_commentid INT AUTO_INCREMENT PRIMARY KEY,
  blogid INT,
  name VARCHAR(100),
  email VARCHAR(100),
  comment VARCHAR(500),
  active TINYINT(1) NOT NULL DEFAULT 1,
  date_entered DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE category (
  categoryid INT AUTO_INCREMENT PRIMARY KEY,
  category_name VARCHAR(50),
  image VARCHAR(300),
  filename VARCHAR(300),
  active TINYINT(1) NOT NULL DEFAULT 1,
  date_entered DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE contactus (
  contactusid INT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(100),
  email VARCHAR(50),
  comments TEXT,
  image VARCHAR(300),
  filename VARCHAR(300),
  active TINYINT(1) NOT NULL DEFAULT 1,
  date_entered DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE device (
  deviceid INT AUTO_INCREMENT PRIMARY KEY,
  device_name VARCHAR(50),
  active TINYINT(1) NOT NULL DEFAULT 1,
  date_entered DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE email_option (
  email_optionid INT AUTO_INCREMENT PRIMARY KEY,
  option_name VARCHAR(50),
  option_description VARCHAR(500),
  active TINYINT(1) NOT NULL DEFAULT 1,
  date_entered DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE faq (
  faqid INT AUTO_INCREMENT PRIMARY KEY,
  question VARCHAR(100),
  answer VARCHAR(500),
  image VARCHAR(300),
  filename VARCHAR(300),
  active TINYINT(1) NOT NULL DEFAULT 1,
  date_entered DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE invitation (
  invitationid INT AUTO_INCREMENT PRIMARY KEY,
  memberid INT,
  name VARCHAR(100),
  email VARCHAR(255),
  active TINYINT(1) NOT NULL DEFAULT 1,
  date_entered DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE job (
  jobid INT AUTO_INCREMENT PRIMARY KEY,
  title VARCHAR(100),
  description TEXT,
  job_date DATE,
  image VARCHAR(300),
  filename VARCHAR(300),
  active TINYINT(1) NOT NULL DEFAULT 1,
  date_entered DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE member (
  memberid INT AUTO_INCREMENT PRIMARY KEY,
  first_name VARCHAR(100),
  last_name VARCHAR(100),
  email VARCHAR(255),
  password VARCHAR(255),
  phone VARCHAR(50),
  bio TEXT,
  city VARCHAR(100),
  state VARCHAR(50),
  birthdate DATE,
  genderid INT NOT NULL DEFAULT 0,
  twitter_handle VARCHAR(100),
  facebook_uuid VARCHAR(100),
  vanity_url VARCHAR(100),
  signup_deviceid INT,
  image VARCHAR(300),
  image_width INT NOT NULL DEFAULT 0,
  image_height INT NOT NULL DEFAULT 0,
  upload_image VARCHAR(300),
  filename VARCHAR(300),
  admin TINYINT(1) NOT NULL DEFAULT 0,
  active TINYINT(1) NOT NULL DEFAULT 1,
  date_entered DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

-- badges a member has earned
CREATE TABLE member_badge (
  memberid INT NOT NULL,
  badgeid INT NOT NULL,
  date_entered DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
  PRIMARY KEY (memberid, badgeid)
);

-- a row means the member has turned that email option off
CREATE TABLE member_email_option (
  member_email_optionid INT AUTO_INCREMENT PRIMARY KEY,
  memberid INT,
  email_optionid INT,
  active TINYINT(1) NOT NULL DEFAULT 1,
  date_entered DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE member_favorite (
  member_favoriteid INT AUTO_INCREMENT PRIMARY KEY,
  memberid INT,
  storyid INT
);

-- one row each way; friend_statusid 1 accepted, 2 pending, 3 rejected (AppConfig.Friend*)
CREATE TABLE member_friend (
  memberid INT NOT NULL,
  friend_memberid INT NOT NULL,
  friend_statusid INT NOT NULL DEFAULT 2,
  date_updated DATETIME,
  PRIMARY KEY (memberid, friend_memberid)
);

CREATE TABLE member_prize (
  member_prizeid INT AUTO_INCREMENT PRIMARY KEY,
  memberid INT,
  prizeid INT,
  member_prize_addressid INT,
  date_fulfilled DATETIME,
  image VARCHAR(300),
  filename VARCHAR(300),
  active TINYINT(1) NOT NULL DEFAULT 1,
  date_entered DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE member_prize_address (
  member_prize_addressid INT AUTO_INCREMENT PRIMARY KEY,
  address VARCHAR(300),
  address2 VARCHAR(300),
  city VARCHAR(50),
  state VARCHAR(3),
  zip VARCHAR(20),
  country VARCHAR(50),
  notes VARCHAR(2000),
  active TINYINT(1) NOT NULL DEFAULT 1,
  date_entered DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE member_prize_badge (
  member_prize_badgeid INT AUTO_INCREMENT PRIMARY KEY,
  member_prizeid INT,
  badgeid INT,
  active TINYINT(1) NOT NULL DEFAULT 1,
  date_entered DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE member_prize_option (
  member_prize_optionid INT AUTO_INCREMENT PRIMARY KEY,
  member_prizeid INT,
  prize_optionid INT,
  active TINYINT(1) NOT NULL DEFAULT 1,
  date_entered DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE press (
  pressid INT AUTO_INCREMENT PRIMARY KEY,
  title VARCHAR(100),
  content VARCHAR(500),
  website_url VARCHAR(300),
  image VARCHAR(300),
  image_width INT NOT NULL DEFAULT 0,
  image_height INT NOT NULL DEFAULT 0,
  filename VARCHAR(300),
  active TINYINT(1) NOT NULL DEFAULT 1,
  date_entered DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE prize (
  prizeid INT AUTO_INCREMENT PRIMARY KEY,
  title VARCHAR(100),
  description VARCHAR(2000),
  video_url VARCHAR(500),
  active TINYINT(1) NOT NULL DEFAULT 1,
  date_entered DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

-- the badges (passes) a member spends on a prize
CREATE TABLE prize_badge (
  prize_badgeid INT AUTO_INCREMENT PRIMARY KEY,
  prizeid INT,
  badgeid INT,
  active TINYINT(1) NOT NULL DEFAULT 1,
  date_entered DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE prize_image (
  prize_imageid INT AUTO_INCREMENT PRIMARY KEY,
  prizeid INT,
  image VARCHAR(300),
  image_width INT NOT NULL DEFAULT 0,
  image_height INT NOT NULL DEFAULT 0,
  active TINYINT(1) NOT NULL DEFAULT 1,
  date_entered DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE prize_option (
  prize_optionid INT AUTO_INCREMENT PRIMARY KEY,
  prizeid INT,
  name VARCHAR(100),
  value VARCHAR(100),
  active TINYINT(1) NOT NULL DEFAULT 1,
  date_entered DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE sent_email (
  sent_emailid INT AUTO_INCREMENT PRIMARY KEY,
  sent_email_typeid INT,
  relatedid INT NOT NULL DEFAULT 0,
  sent_to VARCHAR(300),
  sent_to_name VARCHAR(300),
  server_ipaddress VARCHAR(50),
  notes VARCHAR(500),
  primary_member INT NOT NULL DEFAULT 0,
  secondary_member INT NOT NULL DEFAULT 0,
  subject VARCHAR(300),
  active TINYINT(1) NOT NULL DEFAULT 1,
  date_entered DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE sent_email_type (
  sent_email_typeid INT AUTO_INCREMENT PRIMARY KEY,
  type_name VARCHAR(50),
  active TINYINT(1) NOT NULL DEFAULT 1,
  date_entered DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE site_content (
  site_contentid INT AUTO_INCREMENT PRIMARY KEY,
  pagename VARCHAR(50),
  content TEXT,
  image VARCHAR(300),
  filename VARCHAR(300),
  active TINYINT(1) NOT NULL DEFAULT 1,
  date_entered DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE story (
  storyid INT AUTO_INCREMENT PRIMARY KEY,
  memberid INT,
  categoryid INT,
  title VARCHAR(100),
  content TEXT,
  address VARCHAR(100),
  city VARCHAR(50),
  state VARCHAR(3),
  zip VARCHAR(10),
  country VARCHAR(50),
  latitude DOUBLE NOT NULL DEFAULT 0,
  longitude DOUBLE NOT NULL DEFAULT 0,
  total_eyewitnesses INT NOT NULL DEFAULT 0,
  total_images INT NOT NULL DEFAULT 0,
  total_videos INT NOT NULL DEFAULT 0,
  total_views INT NOT NULL DEFAULT 0,
  total_shares INT NOT NULL DEFAULT 0,
  guest_email VARCHAR(100),
  guest_name VARCHAR(100),
  json MEDIUMTEXT,
  image VARCHAR(300),
  filename VARCHAR(300),
  active TINYINT(1) NOT NULL DEFAULT 1,
  date_entered DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE story_comment (
  story_commentid INT AUTO_INCREMENT PRIMARY KEY,
  storyid INT,
  memberid INT,
  comment TEXT,
  eyewitness TINYINT(1) NOT NULL DEFAULT 0,
  active TINYINT(1) NOT NULL DEFAULT 1,
  date_entered DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE story_comment_image (
  story_comment_imageid INT AUTO_INCREMENT PRIMARY KEY,
  story_commentid INT,
  storyid INT,
  memberid INT,
  image VARCHAR(300),
  image_width INT NOT NULL DEFAULT 0,
  image_height INT NOT NULL DEFAULT 0,
  small_image VARCHAR(300),
  small_image_width INT NOT NULL DEFAULT 0,
  small_image_height INT NOT NULL DEFAULT 0,
  medium_image VARCHAR(300),
  medium_image_width INT NOT NULL DEFAULT 0,
  medium_image_height INT NOT NULL DEFAULT 0,
  active TINYINT(1) NOT NULL DEFAULT 1,
  date_entered DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE story_comment_video (
  story_comment_videoid INT AUTO_INCREMENT PRIMARY KEY,
  story_commentid INT,
  storyid INT,
  memberid INT,
  video VARCHAR(300),
  active TINYINT(1) NOT NULL DEFAULT 1,
  date_entered DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE story_flag (
  story_flagid INT AUTO_INCREMENT PRIMARY KEY,
  storyid INT,
  memberid INT,
  comment TEXT,
  date_entered DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE story_image (
  story_imageid INT AUTO_INCREMENT PRIMARY KEY,
  storyid INT,
  memberid INT,
  image VARCHAR(300),
  image_width INT NOT NULL DEFAULT 0,
  image_height INT NOT NULL DEFAULT 0,
  small_image VARCHAR(300),
  small_image_width INT NOT NULL DEFAULT 0,
  small_image_height INT NOT NULL DEFAULT 0,
  medium_image VARCHAR(300),
  medium_image_width INT NOT NULL DEFAULT 0,
  medium_image_height INT NOT NULL DEFAULT 0,
  active TINYINT(1) NOT NULL DEFAULT 1,
  date_entered DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE story_share (
  story_shareid INT AUTO_INCREMENT PRIMARY KEY,
  memberid INT,
  storyid INT,
  share_method VARCHAR(50),
  facebook_post_id VARCHAR(100),
  twitter_status_id VARCHAR(100),
  date_entered DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

-- tags such as AppConfig.TAG_WARPED_TOUR, read by the load_*_stories procedures
CREATE TABLE story_tag (
  storyid INT NOT NULL,
  tag VARCHAR(100) NOT NULL,
  PRIMARY KEY (storyid, tag)
);

CREATE TABLE story_video (
  story_videoid INT AUTO_INCREMENT PRIMARY KEY,
  storyid INT,
  memberid INT,
  video VARCHAR(300),
  active TINYINT(1) NOT NULL DEFAULT 1,
  date_entered DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE story_view (
  story_viewid INT AUTO_INCREMENT PRIMARY KEY,
  memberid INT,
  storyid INT,
  deviceid INT,
  date_entered DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

-- a member's getting-started checklist
CREATE TABLE wizard (
  wizardid INT AUTO_INCREMENT PRIMARY KEY,
  memberid INT,
  edit_profile TINYINT(1) NOT NULL DEFAULT 0,
  profile_picture TINYINT(1) NOT NULL DEFAULT 0,
  invite_friends TINYINT(1) NOT NULL DEFAULT 0,
  download_app TINYINT(1) NOT NULL DEFAULT 0,
  post_stories TINYINT(1) NOT NULL DEFAULT 0,
  search TINYINT(1) NOT NULL DEFAULT 0,
  hide TINYINT(1) NOT NULL DEFAULT 0,
  active TINYINT(1) NOT NULL DEFAULT 1,
  date_entered DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

-- places (FrameworkSearchConfig.zip_table); citytype 'D' marks a city's default name
CREATE TABLE zip (
  zipid INT AUTO_INCREMENT PRIMARY KEY,
  zipcode VARCHAR(10),
  city VARCHAR(100),
  state VARCHAR(3),
  statename VARCHAR(50),
  country VARCHAR(50),
  citytype CHAR(1),
  latitude DOUBLE NOT NULL DEFAULT 0,
  longitude DOUBLE NOT NULL DEFAULT 0
);

-- the rows the code assumes: AppConfig.WEB/IPHONE/ANDROID, EmailOption's constants, the contact page,
-- the badge that BadgeJob.BadgeTypes.Friend awards
INSERT INTO device (deviceid, device_name) VALUES (1, 'Web'), (2, 'iPhone'), (3, 'Android');
INSERT INTO email_option (email_optionid, option_name, option_description) VALUES
  (1, 'Garsazo updates', 'News and updates from Garsazo'),
  (2, 'Friend requests', 'Someone adds me as a friend'),
  (3, 'Friend accepts', 'Someone accepts me as a friend'),
  (4, 'Story check-ins', 'Someone checks into my story'),
  (5, 'New press pass', 'I earn a new press pass');
INSERT INTO site_content (site_contentid, pagename, content) VALUES (2, 'Contact Us', 'Send us your questions and comments.');
INSERT INTO badge (badgeid, badge_name, description, earned_description) VALUES
  (1, 'Friend', 'Make a friend on Garsazo', 'You made your first friend on Garsazo.');

DELIMITER //

-- the member with this email and encrypted password (any member when admin is 0, else only admins)
CREATE PROCEDURE authenticate_member(IN p_email VARCHAR(255), IN p_password VARCHAR(255), IN p_admin INT)
BEGIN
  SELECT m.memberid, m.first_name, m.last_name, m.email, m.phone, m.bio, m.city, m.state, m.birthdate, m.genderid,
         m.twitter_handle, m.facebook_uuid, m.vanity_url, m.signup_deviceid, m.image, m.image_width, m.image_height,
         m.upload_image, m.admin, m.active, m.date_entered
    FROM member m
   WHERE lower(m.email) = lower(p_email) AND m.password = p_password AND (p_admin = 0 OR m.admin = 1);
END //

-- result: -20 no such member, -10 wrong password, else the member id after the change
CREATE PROCEDURE change_password(OUT p_result INT, IN p_memberid INT, IN p_password VARCHAR(255), IN p_new_password VARCHAR(255))
BEGIN
  IF (SELECT count(*) FROM member WHERE memberid = p_memberid) = 0 THEN
    SET p_result = -20;
  ELSEIF (SELECT count(*) FROM member WHERE memberid = p_memberid AND password = p_password) = 0 THEN
    SET p_result = -10;
  ELSE
    UPDATE member SET password = p_new_password WHERE memberid = p_memberid;
    SET p_result = p_memberid;
  END IF;
END //

-- a story with its comments, pictures, videos and the rows that point at it
CREATE PROCEDURE drop_story(IN p_storyid INT)
BEGIN
  DELETE FROM story_comment_image WHERE storyid = p_storyid;
  DELETE FROM story_comment_video WHERE storyid = p_storyid;
  DELETE FROM story_comment WHERE storyid = p_storyid;
  DELETE FROM story_image WHERE storyid = p_storyid;
  DELETE FROM story_video WHERE storyid = p_storyid;
  DELETE FROM story_tag WHERE storyid = p_storyid;
  DELETE FROM story_view WHERE storyid = p_storyid;
  DELETE FROM story_share WHERE storyid = p_storyid;
  DELETE FROM story_flag WHERE storyid = p_storyid;
  DELETE FROM member_favorite WHERE storyid = p_storyid;
  DELETE FROM story WHERE storyid = p_storyid;
END //

-- a member with their stories, comments, friends and the rows that are theirs
CREATE PROCEDURE drop_member(IN p_memberid INT)
BEGIN
  DECLARE done INT DEFAULT 0;
  DECLARE v_storyid INT;
  DECLARE stories CURSOR FOR SELECT storyid FROM story WHERE memberid = p_memberid;
  DECLARE CONTINUE HANDLER FOR NOT FOUND SET done = 1;
  OPEN stories;
  drop_stories: LOOP
    FETCH stories INTO v_storyid;
    IF done = 1 THEN LEAVE drop_stories; END IF;
    CALL drop_story(v_storyid);
  END LOOP;
  CLOSE stories;
  DELETE FROM story_comment_image WHERE memberid = p_memberid;
  DELETE FROM story_comment_video WHERE memberid = p_memberid;
  DELETE FROM story_comment WHERE memberid = p_memberid;
  DELETE FROM member_favorite WHERE memberid = p_memberid;
  DELETE FROM member_friend WHERE memberid = p_memberid OR friend_memberid = p_memberid;
  DELETE FROM member_badge WHERE memberid = p_memberid;
  DELETE FROM member_email_option WHERE memberid = p_memberid;
  DELETE FROM wizard WHERE memberid = p_memberid;
  DELETE FROM member WHERE memberid = p_memberid;
END //

-- the active stories with a tag, newest first, as StoryProvider.story_sql lists them
CREATE PROCEDURE load_tagged_stories(IN p_tag VARCHAR(100))
BEGIN
  SELECT s.storyid, s.title, s.content, s.city, s.state, s.zip, s.latitude, s.longitude, s.country, s.date_entered,
         s.total_images, s.total_videos, s.total_eyewitnesses, c.categoryid, c.category_name, m.memberid, m.first_name,
         m.last_name, m.vanity_url, m.genderid, m.image, m.image_width, m.image_height, m.upload_image
    FROM story s, category c, member m, story_tag t
   WHERE s.categoryid = c.categoryid AND s.memberid = m.memberid AND s.active = 1
     AND t.storyid = s.storyid AND t.tag = p_tag
   ORDER BY s.date_entered DESC;
END //

CREATE PROCEDURE load_warped_tour_stories() BEGIN CALL load_tagged_stories('warped-tour'); END //
CREATE PROCEDURE load_willie_nelson_stories() BEGIN CALL load_tagged_stories('willie-nelson-tour'); END //
CREATE PROCEDURE load_mayhem_stories() BEGIN CALL load_tagged_stories('mayhem-tour'); END //
CREATE PROCEDURE load_focn_stories() BEGIN CALL load_tagged_stories('feed-our-children-now'); END //
CREATE PROCEDURE load_namm_stories() BEGIN CALL load_tagged_stories('namm'); END //
CREATE PROCEDURE load_sum41_stories() BEGIN CALL load_tagged_stories('sum-41'); END //

DELIMITER ;
